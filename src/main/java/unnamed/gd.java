package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Callback of a menu presenter: b when a menu closes, s when a submenu opens.
 */
public interface gd {
    void b(MenuBuilder menu, boolean allMenusAreClosing);

    boolean s(mi subMenu);
}
