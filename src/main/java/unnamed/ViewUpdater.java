package unnamed;

import android.view.View;

/**
 * A view whose visibility is applied on the UI thread (TaskRunnable3 kind 5): shown when visible
 * is set, gone otherwise.
 */
public final class ViewUpdater {
    public final View view;
    public boolean visible;

    public ViewUpdater(View view) {
        this.view = view;
    }

    public static void updateOnUiThread(ViewUpdater updater) {
        updater.view.setVisibility(updater.visible ? View.VISIBLE : View.GONE);
    }
}
