package unnamed;

import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

/**
 * The action-menu presenter state TaskRunnable2 kind 0 uses to open the overflow menu: the menu,
 * the menu view, the open overflow popup and the posted open runnable.
 */
public class ActionMenuPresenterState {
    public MenuBuilder menu;
    public View menuView;
    public MenuPopupHelper overflowPopup;
    public Runnable postedOpenRunnable;
}
