package unnamed;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Activity served by an ActivityHostDelegate: it keeps the lifecycle of its fragments apart from
 * its own and takes the listeners the delegate registers on its behalf.
 */
public abstract class HostActivity extends FragmentActivity {
    public final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    public abstract void addContextListener(ContextListener listener);

    public abstract void removeContextListener(ContextListener listener);

    public abstract void addActivityResultListener(PostSource listener);

    public abstract void removeActivityResultListener(HostListener listener);

    public abstract void addMenuListener(HostListener listener);

    public abstract void removeMenuListener(HostListener listener);

    public abstract void addPermissionListener(HostListener listener);

    public abstract void removePermissionListener(HostListener listener);

    public abstract void addConfigListener(HostListener listener);

    public abstract void removeConfigListener(HostListener listener);
}
