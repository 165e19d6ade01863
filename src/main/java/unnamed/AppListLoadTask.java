package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galnelin.ncnn.MainActivity;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Kind 0 loads the user-installed apps (system apps left out), sorted by label, off the UI thread
 * and posts them as TaskRunnable2 kind 7 to fill the Permission page's app grid.
 */
public final class AppListLoadTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public AppListLoadTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PackageManager pm = activity.getPackageManager();
        ArrayList<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) apps.add(app);
        }
        apps.sort(Comparator.comparing(app -> app.loadLabel(pm).toString(), String.CASE_INSENSITIVE_ORDER));
        activity.runOnUiThread(new TaskRunnable2(this, 7, apps));
    }
}
