/*
 * Wraps registering and removing back callbacks on an Activity's OnBackInvokedDispatcher. A caller
 * gets the dispatcher, registers a BackCallback, which is wrapped in an adapter at overlay
 * priority, keeps the returned adapter, and later passes that same object to
 * unregisterBackCallback.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

// 返回键回调（OnBackInvokedDispatcher）的注册/注销封装
public abstract class BackCallbackCompat{

    /** 获取 Activity 的 OnBackInvokedDispatcher。 */
    public static OnBackInvokedDispatcher getBackDispatcher(final Activity act){
        // getOnBackInvokedDispatcher exists only from API 33.
        return act.getOnBackInvokedDispatcher();
    }

    /** 注册一个返回键回调，返回的 callback 供之后 unregisterBackCallback 使用。 */
    public  static OnBackInvokedCallback registerBackCallback(Object dispatcher,final BackCallback callback){
        Objects.requireNonNull(callback);
        // The adapter, not the caller's BackCallback, is what the dispatcher holds, so the adapter
        // must be returned and later unregistered.
        BackCallbackAdapter cb =  new BackCallbackAdapter(0, callback);
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, cb);
        return cb;
    }

    /** 注销之前注册的返回键回调。 */
    public static void unregisterBackCallback(Object dispatcher,Object obj){
        // The stored object is the registered callback itself.
        OnBackInvokedCallback cb = (OnBackInvokedCallback) obj;
        ((OnBackInvokedDispatcher)dispatcher).unregisterOnBackInvokedCallback(cb);
    }

}
