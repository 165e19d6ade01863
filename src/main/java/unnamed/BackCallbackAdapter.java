package unnamed;

import android.window.OnBackInvokedCallback;

/**
 * Platform back callback that hands the event to a BackCallback.
 */
public final class BackCallbackAdapter implements OnBackInvokedCallback {
    public final BackCallback callback;

    public BackCallbackAdapter(int kind, BackCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onBackInvoked() {
        callback.onBackPressed();
    }
}
