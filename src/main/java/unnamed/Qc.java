package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Shows a submenu (a) in a dialog (b) listed by a presenter (c): a click runs the item, a menu
 * close dismisses the dialog, and the dialog's dismissal closes the menu.
 */
public final class Qc implements gd, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {
    public mi a;
    public Dialog b;
    public MenuPopupPresenter c;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        c.onItemClick(null, null, which, which);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        c.b(c.menu, true);
    }

    /** Back closes the dialog. */
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            b.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public final void b(MenuBuilder menu, boolean allMenusAreClosing) {
        if ((allMenusAreClosing || menu == c.menu) && b != null) {
            b.dismiss();
        }
    }

    @Override
    public final boolean s(mi subMenu) {
        return false;
    }
}
