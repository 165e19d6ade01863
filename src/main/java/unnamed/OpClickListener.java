package unnamed;

import android.view.View;
import android.widget.TextView;

import com.galnelin.ncnn.MainActivity;

/**
 * One mode button of an app-op row: sets mode op for the package's app-op off the UI thread
 * (OptionChangeTask), which marks the row's buttons once the command succeeds.
 */
public final class OpClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String packageName;
    public final PermissionInfo permission;
    public final String op;
    public final TextView[] buttons;

    public OpClickListener(MainActivity activity, String packageName, PermissionInfo permission, String op, TextView[] buttons) {
        this.activity = activity;
        this.packageName = packageName;
        this.permission = permission;
        this.op = op;
        this.buttons = buttons;
    }

    @Override
    public final void onClick(View view) {
        new Thread(new OptionChangeTask(activity, packageName, permission, op, buttons)).start();
    }
}
