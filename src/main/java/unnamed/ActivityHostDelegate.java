package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;

/**
 * Forwards view lookup, saved state, lifecycle and listener registration to the host activity,
 * which also serves as the activity and the context.
 */
public final class ActivityHostDelegate extends StreamUtils implements InitializationAware, ConfigListenerHost, MenuListenerHost, ContextListenerHost, Jk, LifecycleHolder, PermissionListenerHost, ResultListenerHost, DecorViewHost, StateRegistryOwner {
    public final HostActivity host;
    public final HostHelper helper;
    public final Activity activity;
    public final Context context;
    public final Handler handler;

    public ActivityHostDelegate(HostActivity hostActivity) {
        this.host = hostActivity;
        // The no-argument Handler binds to the Looper of the thread that builds this, so construct
        // it on such a thread, normally the main one.
        Handler handler = new Handler();
        this.helper = new HostHelper();
        this.activity = hostActivity;
        this.context = hostActivity;
        this.handler = handler;
    }

    @Override
    public final View findViewById(int i) {
        return this.host.findViewById(i);
    }

    @Override
    public final boolean hasDecorView() {
        // peekDecorView never creates the decor view, so this only reports whether one already
        // exists. A null window counts as no decor view.
        Window window = this.host.getWindow();
        return (window == null || window.peekDecorView() == null) ? false : true;
    }

    @Override
    public final void ensureInitialized() {
        this.host.getClass();
    }

    @Override
    public final StateRegistry getSavedStateRegistry() {
        return (StateRegistry) this.host.stateController.registry;
    }

    @Override
    public final Ik c() {
        return this.host.c();
    }

    @Override
    public final androidx.lifecycle.a getLifecycleRegistry() {
        return this.host.lifecycleRegistry;
    }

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
