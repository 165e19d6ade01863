package unnamed;

/**
 * Told when an activity of the process starts or resumes (the process lifecycle's activity
 * initialization listener); a resume counts for the AppLifecycleOwner.
 */
public final class InitializationListener {
    public final AppLifecycleOwner owner;

    public InitializationListener(AppLifecycleOwner owner) {
        this.owner = owner;
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
        owner.onActivityResumed();
    }
}
