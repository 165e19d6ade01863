package org.autojs.plugin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

/**
 * STAND-IN, not the real library: the Auto.js plug-in SDK's PluginService, which no registry serves.
 * Written from its one caller here (OcrAutoJsPluginService) with only the members that caller uses.
 * Auto.js, the host that binds plug-ins and calls onRemoteCall, is not here either; a test or the
 * README example plays the host by calling onRemoteCall directly.
 */
public abstract class PluginService extends Service {

    /** Handles one call from the host: action name and its parameters. */
    public abstract Result onRemoteCall(String action, Map<String, Object> params, RemoteCallback callback);

    /** No host binds here, so there is no binder to hand out. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The answer to one call: a data map, or an error message. */
    public static class Result {
        public final Map<String, ?> data;
        public final String error;

        public Result(Map<String, ?> data) {
            this.data = data;
            this.error = null;
        }

        public Result(String error) {
            this.data = null;
            this.error = error;
        }

        public static Result notImplemented(String action) {
            return new Result("not implemented: " + action);
        }

        @Override
        public String toString() {
            return error != null ? "error: " + error : String.valueOf(data);
        }
    }

    /** The host's callback for asynchronous answers (unused by this plug-in). */
    public interface RemoteCallback {
    }
}
