package unnamed;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * The action-menu presenter state TaskRunnable2 kind 0 uses to open the overflow menu: the menu c,
 * the menu view h, the open overflow popup t and the posted open runnable v.
 */
public class l0 {
    public MenuBuilder c;
    public Object h;
    public e0 t;
    public Object v;
}
