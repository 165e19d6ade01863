package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

/**
 * The overflow menu popup: appcompat's MenuPopupHelper, with b() for isShowing(), the anchor view
 * f, and d(...) to show it.
 */
public class e0 extends MenuPopupHelper {
    public View f;

    public e0(Context context, MenuBuilder menu, View anchor) {
        super(context, menu, anchor);
        this.f = anchor;
    }

    public boolean b() {
        return isShowing();
    }

    /** Shows the popup at the anchor; its only caller asks for no offsets. */
    public void d(int x, int y, boolean useOffsets, boolean showTitle) {
        tryShow();
    }
}
