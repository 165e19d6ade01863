package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Shows a submenu in a dialog listed by a presenter: a click runs the item, a menu
 * close dismisses the dialog, and the dialog's dismissal closes the menu.
 */
public final class MenuDialogHelper implements MenuPresenterCallback, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {
    public AbstractSubMenu subMenu;
    public Dialog dialog;
    public MenuPopupPresenter presenter;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        presenter.onItemClick(null, null, which, which);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        presenter.onCloseMenu(presenter.menu, true);
    }

    /** Back closes the dialog. */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            this.dialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public final void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if ((allMenusAreClosing || menu == presenter.menu) && dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final boolean onOpenSubMenu(AbstractSubMenu subMenu) {
        return false;
    }
}
