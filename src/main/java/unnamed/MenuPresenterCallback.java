package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Callback of a menu presenter: told when a menu closes and when a submenu opens.
 */
public interface MenuPresenterCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(AbstractSubMenu subMenu);
}
