package unnamed;

import android.widget.TextView;

import com.galnelin.ncnn.MainActivity;

/**
 * Runs appops set <package> <option.key> <value> through the channel and posts the result to the
 * UI thread as TaskRunnable2 kind 8, which records the value and marks it in row.
 */
public final class OptionChangeTask implements Runnable {
    public final MainActivity activity;
    public final String packageName;
    public final PermissionInfo option;
    public final String value;
    public final TextView[] row;

    public OptionChangeTask(MainActivity activity, String packageName, PermissionInfo option, String value, TextView[] row) {
        this.activity = activity;
        this.packageName = packageName;
        this.option = option;
        this.value = value;
        this.row = row;
    }

    @Override
    public final void run() {
        CommandResult result = PermissionManager.execCommand(new String[]{"appops", "set", packageName, option.key, value});
        activity.runOnUiThread(new TaskRunnable2(this, 8, result));
    }
}
