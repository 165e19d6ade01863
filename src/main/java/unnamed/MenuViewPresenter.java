package unnamed;

import android.content.Context;
import android.os.Parcelable;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

/**
 * A presenter that shows a menu, shaped like appcompat's MenuPresenter but without getMenuView and
 * with the item alone for expanding or collapsing its action view.
 */
public interface MenuViewPresenter {
    boolean flagActionItems();

    int getId();

    void initForMenu(Context context, MenuBuilder menu);

    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onSubMenuSelected(AbstractSubMenu subMenu);

    Parcelable onSaveInstanceState();

    boolean expandItemActionView(MenuItemImpl item);

    boolean collapseItemActionView(MenuItemImpl item);

    void onRestoreInstanceState(Parcelable state);

    void setCallback(MenuPresenterCallback callback);

    void updateMenuView(boolean cleared);
}
