package unnamed;

import com.galnelin.ncnn.MainActivity;

/**
 * UI-thread refresh of the home page, posted by the config listeners
 * (SavedStateHandlesInitializer kinds 0 and 1). Kind 5 redraws the HTTP service status, kind 6 the
 * OCR model variant and precision.
 */
public final class HomePageRefresh implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public HomePageRefresh(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 5) {
            activity.refreshServiceStatus();
        } else {
            activity.refreshModelVariant();
        }
    }
}
