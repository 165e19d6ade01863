/*
 * Gives fragment code one handle on a hosting activity: view lookups, the lifecycle, the
 * view-model store, the saved-state registry and listener registration are all forwarded to the
 * HostActivity passed to the constructor. The delegate keeps no mutable state of its own. Its
 * fields are fixed at construction, and activity and context both refer to that same host object,
 * so every answer reflects the host's state at the moment of the call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentContainer;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

public final class ActivityHostDelegate extends FragmentContainer implements InitializationAware, ViewModelStoreOwner, LifecycleOwner, SavedStateRegistryOwner {
    public final HostActivity host;
    public final HostHelper helper;
    public final Activity activity;
    public final Context context;
    public final Handler handler;

    public ActivityHostDelegate(HostActivity hostActivity) {
        this.host = hostActivity;
        // The no-argument Handler binds to the Looper of the constructing thread, so this object
        // must be built on a thread that has one, such as the main thread, or construction throws.
        Handler handler = new Handler();
        this.helper = new HostHelper();
        this.activity = hostActivity;
        this.context = hostActivity;
        this.handler = handler;
    }

    @Override
    public final View onFindViewById(int i) {
        return this.host.findViewById(i);
    }

    @Override
    public final boolean onHasView() {
        Window window = this.host.getWindow();
        // peekDecorView returns the decor view only if it already exists and never creates one, so
        // this reports false before the window has built its content instead of forcing it to.
        return (window == null || window.peekDecorView() == null) ? false : true;
    }

    @Override
    public final void ensureInitialized() {
        // This only dereferences the host, so the call throws if host is null and otherwise has no
        // effect.
        this.host.getClass();
    }

    @Override
    public final SavedStateRegistry getSavedStateRegistry() {
        return this.host.getSavedStateRegistry();
    }

    @Override
    public final ViewModelStore getViewModelStore() {
        return this.host.getViewModelStore();
    }

    @Override
    public final Lifecycle getLifecycle() {
        // Returns the host's lifecycleRegistry field directly, so observers attach to the host's
        // own registry object.
        return this.host.lifecycleRegistry;
    }

    /**
     * The add and remove methods below pass listeners straight to the host; registration state
     * lives there, not in this delegate.
     */
    public final void addContextListener(ContextListener listener) {
        this.host.addContextListener(listener);
    }

    public final void addActivityResultListener(PostSource listener) {
        this.host.addActivityResultListener(listener);
    }

    public final void addMenuListener(HostListener listener) {
        this.host.addMenuListener(listener);
    }

    public final void addPermissionListener(HostListener listener) {
        this.host.addPermissionListener(listener);
    }

    public final void addConfigListener(HostListener listener) {
        this.host.addConfigListener(listener);
    }

    public final void removeContextListener(ContextListener listener) {
        this.host.removeContextListener(listener);
    }

    public final void removeMenuListener(HostListener listener) {
        this.host.removeMenuListener(listener);
    }

    public final void removePermissionListener(HostListener listener) {
        this.host.removePermissionListener(listener);
    }

    public final void removeConfigListener(HostListener listener) {
        this.host.removeConfigListener(listener);
    }

    public final void removeActivityResultListener(HostListener listener) {
        this.host.removeActivityResultListener(listener);
    }
}
