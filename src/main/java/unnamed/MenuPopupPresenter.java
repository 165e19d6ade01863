/*
 * Presents a menu as a list inside a dialog: an adapter built over this presenter feeds the list,
 * item clicks go back to the menu, and choosing a submenu opens a new dialog driven by a fresh
 * presenter. That nested presenter reports closing through a MenuDialogHelper set as its callback,
 * while this presenter passes its own open and close events to its callback when one is set. The
 * adapter is created lazily while a submenu dialog is built, so refresh calls do nothing before
 * then. Saved state is the list view's hierarchy, stored under one Bundle key.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ExpandedMenuView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

public final class MenuPopupPresenter implements MenuViewPresenter, AdapterView.OnItemClickListener {

    public Context context;
    public LayoutInflater inflater;
    public MenuBuilder menu;
    public ExpandedMenuView menuView;

    public MenuPresenterCallback callback;
    public MenuPopupAdapter adapter;

    public MenuPopupPresenter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns false, so this presenter marks no items as action items.
     */
    @Override
    public final boolean flagActionItems() {
        return false;
    }

    @Override
    public final int getId() {
        return 0;
    }

    @Override
    public final void initForMenu(Context context, MenuBuilder menu) {
        // The context and inflater are replaced only when a context is already held; the menu is
        // always taken, and the list is refreshed if an adapter exists.
        if (this.context != null) {
            this.context = context;
            if (this.inflater == null) {
                this.inflater = LayoutInflater.from(context);
            }
        }
        this.menu = menu;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // Close events reach the callback only when one has been set; otherwise they are dropped.
        if (this.callback != null) {
            this.callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This presenter is no appcompat MenuPresenter, so none is preferred for a submenu.
        menu.performItemAction(adapter.getItem(position), 0);
    }

    @Override
    public final boolean onSubMenuSelected(AbstractSubMenu subMenu) {
        // A submenu with no visible items opens nothing and reports false to the caller.
        if (!subMenu.hasVisibleItems()) {
            return false;
        }

        // The helper shows the sub menu in a dialog and listens for its dismissal
        MenuDialogHelper helper = new MenuDialogHelper();
        helper.subMenu = subMenu;
        Context subMenuContext = subMenu.context;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(subMenuContext);
        // The nested presenter uses the builder's context, which carries the dialog theme, so the
        // rows it inflates match the dialog.
        MenuPopupPresenter presenter = new MenuPopupPresenter(dialogBuilder.getContext());
        helper.presenter = presenter;
        presenter.callback = helper;
        subMenu.addMenuPresenter(presenter, subMenuContext);

        MenuPopupPresenter listPresenter = helper.presenter;
        // setAdapter needs an adapter, so one is created on first use and then reused.
        if (listPresenter.adapter == null) {
            listPresenter.adapter = new MenuPopupAdapter(listPresenter);
        }
        dialogBuilder.setAdapter(listPresenter.adapter, helper);

        // A custom header view takes precedence over the header title and icon.
        View headerView = subMenu.headerView;
        if (headerView != null) {
            dialogBuilder.setCustomTitle(headerView);
        } else {
            dialogBuilder.setTitle(subMenu.headerTitle);
            dialogBuilder.setIcon(subMenu.headerIcon);
        }
        dialogBuilder.setOnKeyListener(helper);

        (helper.dialog = dialogBuilder.create()).setOnDismissListener(helper);

        // The window type attaches the dialog to its parent application window, and
        // FLAG_ALT_FOCUSABLE_IM inverts how the window relates to the input method; both are
        // written before show() so they apply when the window is added.
        WindowManager.LayoutParams attributes = helper.dialog.getWindow().getAttributes();
        attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        attributes.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        helper.dialog.show();
        // The callback hears that the submenu opened only after its dialog is showing.
        MenuPresenterCallback callback = this.callback;
        if (callback != null) {
            callback.onOpenSubMenu(subMenu);
        }
        return true;
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        // Without a list view there is nothing to save, so null is returned and no Bundle is
        // built.
        if (menuView == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        SparseArray<Parcelable> views = new SparseArray<>();
        if (menuView != null) {
            menuView.saveHierarchyState(views);
        }
        // This key must match the one read back in onRestoreInstanceState().
        bundle.putSparseParcelableArray("android:menu:list", views);
        return bundle;
    }

    @Override
    public final boolean expandItemActionView(MenuItemImpl item) {
        return false;
    }

    @Override
    public final boolean collapseItemActionView(MenuItemImpl item) {
        return false;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle produced by onSaveInstanceState(). menuView must be set whenever saved
        // views are present.
        SparseArray<Parcelable> views = ((Bundle) state)
                .getSparseParcelableArray("android:menu:list");
        // When the key is absent, the view is left untouched.
        if (views != null) {
            menuView.restoreHierarchyState(views);
        }
    }

    @Override
    public final void setCallback(MenuPresenterCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void updateMenuView(boolean cleared) {
        // Refreshing the adapter redraws the list from the menu's current items; before the
        // adapter exists, this does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
