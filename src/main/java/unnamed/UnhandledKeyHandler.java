/*
 * Listener for unhandled key events whose callback throws NullPointerException on every call.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public final class UnhandledKeyHandler implements View.OnUnhandledKeyEventListener {

    @Override
    public final boolean onUnhandledKeyEvent(View view, KeyEvent event) {
        throw null;
    }
}
