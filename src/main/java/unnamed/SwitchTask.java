/*
 * Runnable that carries one of four unrelated jobs, selected by kind and fed through three untyped
 * fields that each branch casts to what it needs. Kind 2 runs a Callable on whatever thread runs
 * this task and posts the result through a Handler to a Consumer. Kind 1 rebuilds the permission
 * page of MainActivity from a permission list and a mode map. Kind 0 takes an operation off a
 * pending queue and applies its final state to the fragment's view, and any other kind updates an
 * insets animation translation and starts a ValueAnimator. The constructors decide what each field
 * holds, so a kind that does not match its fields fails with a ClassCastException in run().
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.core.view.WindowInsetsAnimationCompat;

import com.galnelin.ncnn.MainActivity;
import com.galnelin.ncnn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class SwitchTask implements Runnable {

    // Selects which of the merged tasks run() performs
    public final int kind;
    /**
     * What these three fields hold depends on kind: subject is the Callable for kind 2, the
     * permission list for kind 1, the queue for kind 0 and the view for the animation branch.
     */
    public Object subject;
    public Object argument;
    public Object receiver;

    public SwitchTask() {
        // Fixes kind 2 but leaves all three fields null, so subject, argument and receiver must be
        // assigned before run().
        kind = 2;
    }

    /**
     * Builds the animation task. The bounds parameter is not stored.
     */
    public SwitchTask(View subject, WindowInsetsAnimationCompat.BoundsCompat ignored, WindowInsetsAnimationCompat argument, ValueAnimator receiver) {
        kind = 3;
        this.subject = subject;
        this.argument = argument;
        this.receiver = receiver;
    }

    /**
     * The caller picks the kind. A kind other than 0, 1 or 2 falls to the animation branch, which
     * casts these fields to View, WindowInsetsAnimationCompat and ValueAnimator.
     */
    public SwitchTask(Object receiver, ArrayList subject, Object argument, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.subject = subject;
        this.argument = argument;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        switch (kind) {
            default: {
                // The view's translation is updated from the insets animation before the animator
                // is started.
                InsetsAnimationUtils.updateTranslation((View) subject, (WindowInsetsAnimationCompat) argument);
                ((ValueAnimator) receiver).start();
                break;
            }
            case 2: {
                // If the Callable throws, the exception is swallowed and result stays null, so
                // null is what gets passed on.
                Object result = null;
                try {
                    result = ((Callable) subject).call();
                } catch (Exception ignored) {}
                // Posting through the Handler delivers the result on the Handler's thread instead
                // of on the thread running this task.
                TaskRunnable2 task = new TaskRunnable2((Consumer) argument, result, 13, false);
                ((Handler) receiver).post(task);
                break;
            }
            case 1: {
                PermissionRequest request = (PermissionRequest) receiver;
                final MainActivity activity = request.activity;
                String pkg = request.packageName;
                ViewGroup linApps = activity.binding.pagePermission.linAppOps;
                // The container is cleared first, so running the task again rebuilds the rows
                // instead of adding duplicates.
                linApps.removeAllViews();
                int borderColor   = ContextCompat.getColor(activity, R.color.border);
                int textPrimary   = ContextCompat.getColor(activity, R.color.text_primary);
                int textTertiary  = ContextCompat.getColor(activity, R.color.text_tertiary);
                ContextCompat.getColor(activity, R.color.on_primary);

                List<PermissionInfo> allPerms = (List<PermissionInfo>) subject;
                Map<String, String> resultMap = (Map<String, String>) argument;

                for (PermissionInfo perm : allPerms) {
                    String currentMode;
                    // At API level R and above, the all-files access state is read from the
                    // platform instead of from the map.
                    if (perm.key.equals("MANAGE_EXTERNAL_STORAGE")
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        currentMode = Environment.isExternalStorageManager()
                                ? "allow" : "deny";
                    } else {
                        // A permission missing from the map shows as "default".
                        currentMode = resultMap.containsKey(perm.key)
                                ? resultMap.get(perm.key) : "default";
                    }

                    LinearLayout permItem = new LinearLayout(activity);
                    permItem.setOrientation(LinearLayout.HORIZONTAL);
                    permItem.setGravity(Gravity.CENTER_VERTICAL);
                    // Padding is converted from dp through the activity, so each row gets 8 dp
                    // above and 8 dp below.
                    permItem.setPadding(0, activity.dp(8), 0, activity.dp(8));

                    LinearLayout info = new LinearLayout(activity);
                    info.setOrientation(LinearLayout.VERTICAL);
                    // Width 0 with weight 1 gives the name and key column all the row space that
                    // the button strip leaves.
                    info.setLayoutParams(new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

                    TextView tvName = new TextView(activity);
                    tvName.setTextSize(12f);
                    tvName.setTextColor(textPrimary);
                    tvName.setText(perm.label);

                    TextView tvKey = new TextView(activity);
                    tvKey.setTextSize(10f);
                    tvKey.setTextColor(textTertiary);
                    tvKey.setText(perm.key);

                    info.addView(tvName);
                    info.addView(tvKey);

                    LinearLayout ctrl = new LinearLayout(activity);
                    ctrl.setOrientation(LinearLayout.HORIZONTAL);

                    // All four listeners in a row share this array, so a click can restyle the
                    // whole row; the loop fills every slot before any click can happen.
                    TextView[] buttons = new TextView[4];
                    for (int bi = 0; bi < 4; bi++) {
                        // OP_KEYS and OP_LABELS are read by the same index, so both need at least
                        // four entries in matching order.
                        final String op = MainActivity.OP_KEYS[bi];
                        TextView btn = new TextView(activity);
                        btn.setText(MainActivity.OP_LABELS[bi]);
                        btn.setTextSize(11f);
                        btn.setGravity(Gravity.CENTER);
                        btn.setPadding(activity.dp(6), activity.dp(5), activity.dp(6), activity.dp(5));
                        // Each button gets weight 1 with width 0, so the four buttons split the
                        // strip equally.
                        LinearLayout.LayoutParams bp =
                                new LinearLayout.LayoutParams(
                                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                        bp.setMarginStart(activity.dp(4));
                        btn.setLayoutParams(bp);
                        // The tag stores the op key on the button so the button can later be
                        // matched to its mode.
                        btn.setTag(op);
                        btn.setOnClickListener(new OpClickListener(activity, pkg, perm, op, buttons));
                        buttons[bi] = btn;
                        ctrl.addView(btn);
                    }

                    permItem.addView(info);
                    permItem.addView(ctrl);
                    linApps.addView(permItem);

                    // A divider 1 pixel high follows every row, including the last one.
                    View divider = new View(activity);
                    divider.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    divider.setBackgroundColor(borderColor);
                    linApps.addView(divider);

                    // The initial highlight is applied only after all four buttons exist, using
                    // the mode worked out above.
                    activity.applyOpStates(buttons, currentMode);
                }

                // The loading text is hidden once every row is built.
                request.activity.binding.pagePermission.tvOpLoading.setVisibility(TextView.GONE);
                String countText;
                String sel = request.activity.managedPackage;
                // With a managed package set, the header names the package and then either notes
                // that no permissions are declared or gives their count; for example, 5
                // permissions end it with "已声明 5 项". With no managed package, it shows only the
                // total count.
                if (sel != null && !sel.isEmpty()) {
                    if (allPerms.isEmpty()) {
                        countText = StringFormat.concat(new StringBuilder("正在管理："), request.activity.managedPackage, "  ·  未声明可管理权限");
                    } else {
                        StringBuilder sb = new StringBuilder("正在管理：");
                        sb.append(request.activity.managedPackage).append("  ·  已声明 ").append(allPerms.size()).append(" 项");
                        countText = sb.toString();
                    }
                } else {
                    StringBuilder sb = new StringBuilder("共 ");
                    sb.append(allPerms.size()).append(" 项");
                    countText = sb.toString();
                }
                request.activity.binding.pagePermission.tvOpCount.setText(countText);
                break;
            }
            case 0: {
                List<SpecialEffectsOperation> queue = (List<SpecialEffectsOperation>) subject;
                SpecialEffectsOperation entry = (SpecialEffectsOperation) argument;
                // If the entry is no longer queued, nothing is applied; because it is removed
                // before its state is applied, a second run with the same entry does nothing.
                if (!queue.contains(entry)) break;
                queue.remove(entry);
                ((SpecialEffectsController) receiver).getClass();
                // The fragment's view is moved to the operation's final state.
                OperationState.applyState(entry.fragment.view, entry.finalState);
                break;
            }
        }
    }
}
