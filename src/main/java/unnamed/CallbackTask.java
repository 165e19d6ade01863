/*
 * Runnable that holds one message code and payload from an AssetFileLoader and, when run, passes
 * both to that loader's callback.
 */
package unnamed;

import java.io.Serializable;

/**
 * Hands one result of an AssetFileLoader to its callback.
 */
public final class CallbackTask implements Runnable {
    public final AssetFileLoader loader;
    public final int message;
    public final Serializable data;

    public CallbackTask(AssetFileLoader loader, int message, Serializable data) {
        this.loader = loader;
        this.message = message;
        this.data = data;
    }

    @Override
    public final void run() {
        // The callback is read when run, not when built, so the one set at that moment gets the
        // result.
        loader.callback.onResult(message, data);
    }
}
