/*
 * A Runnable that carries a kind code, a target and an argument, and whose run() switches on kind
 * to do one deferred job. The jobs include opening an overflow popup, steps of activity
 * recreation, delivering a loaded font, and reporting permission grant results. Others refresh an
 * app list, apply an option after a command, draw OCR text or detection boxes on a bitmap copy,
 * advance a permission guide, feed a Consumer and step a swipe-dismiss settle. The kind fixes how
 * target and argument are cast, so a mismatched pair fails with ClassCastException only when run.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;

import com.galnelin.ncnn.DetectRunnable;
import com.galnelin.ncnn.DetectionAdapter;
import com.galnelin.ncnn.MainActivity;
import com.galnelin.ncnn.OcrAutostartGuideActivity;
import com.galnelin.ncnn.R;
import com.galnelin.ncnn.YoloDetector;
import com.galnelin.ncnn.databinding.ActivityMainBinding;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TaskRunnable2 implements Runnable {
    /**
     * Values 0 to 13 each have a case; any other value, 14 included, takes the default
     * swipe-settle branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Always sets kind 14, so run() steps the behavior's settle and reposts on view.
     */
    public TaskRunnable2(SwipeDismissBehavior behavior, View view, boolean z) {
        this.kind = 14;
        this.target = behavior;
        this.argument = view;
    }

    /**
     * The first object becomes the argument and the second the target, the reverse order of the
     * three-argument constructor.
     */
    public TaskRunnable2(Object obj, Object obj2, int i, boolean z) {
        this.kind = i;
        this.argument = obj;
        this.target = obj2;
    }

    public TaskRunnable2(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ActionMenuPresenterState presenter = (ActionMenuPresenterState) this.target;
                MenuBuilder menu = presenter.menu;
                if (menu != null) {
                    menu.changeMenuMode();
                }
                View view = presenter.menuView;
                // The popup is tried only while the menu view is attached to a window, since an
                // anchored popup needs a window token.
                if (view != null && view.getWindowToken() != null) {
                    MenuPopupHelper popup = (MenuPopupHelper) this.argument;
                    // tryShow() is false, and the popup is not recorded, when it is neither
                    // showing nor anchored.
                    if (popup.tryShow()) {
                        presenter.overflowPopup = popup;
                    }
                }
                // Cleared on every path through this case, whether or not the popup was shown.
                presenter.postedOpenRunnable = null;
                return;
            case 1:
                ((RecreateCallbacks) this.argument).currentlyRecreatingToken = this.target;
                return;
            case 2:
                ((Application) this.argument).unregisterActivityLifecycleCallbacks((RecreateCallbacks) this.target);
                return;
            case 3:
                Object activity = this.target;
                Object obj = this.argument;
                try {
                    // Prefers the three-argument method and falls back to the two-argument one.
                    Method method = RecreateCompat.performStopWithReason;
                    if (method != null) {
                        method.invoke(obj, activity, Boolean.FALSE, "AppCompat recreation");
                        return;
                    } else {
                        RecreateCompat.performStopWithoutReason.invoke(obj, activity, Boolean.FALSE);
                        return;
                    }
                } catch (RuntimeException e) {
                    if (e.getClass() != RuntimeException.class) {
                        return;
                    }
                    if (e.getMessage() == null) {
                        return;
                    }
                    if (e.getMessage().startsWith("Unable to stop")) {
                        throw e;
                    }
                    return;
                } catch (Throwable th) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th);
                    return;
                }
            case 4:
                ResourcesCompat.FontCallback fontTarget = ((FontCallbackHolder) this.argument).callback;
                // The font reaches the callback only if the holder still has one set.
                if (fontTarget != null) {
                    fontTarget.onFontRetrieved((Typeface) this.target);
                }
                return;
            case 5:
                // Boolean.TRUE.equals counts a null result as not granted; the root case below
                // does the same.
                MainActivity.onChannelGrantResult(((MainClickListener) ((ResumeTask) this.target).payload).activity, "shizuku", Boolean.TRUE.equals((Boolean) this.argument), "Shizuku \u6388\u6743\u6210\u529f\uff0c\u5df2\u81ea\u52a8\u83b7\u53d6\u5168\u90e8\u5fc5\u9700\u6743\u9650", "Shizuku \u6388\u6743\u88ab\u62d2\u7edd");
                return;
            case 6:
                PermissionRequest permissionRequest = (PermissionRequest) this.target;
                permissionRequest.activity.refreshPermissionRows();
                permissionRequest.activity.refreshPermissionSummary();
                StringBuilder sb = new StringBuilder(StringFormat.concat(new StringBuilder(), permissionRequest.prefix, "\uff0c\u5df2\u81ea\u52a8\u83b7\u53d6\u6743\u9650: "));
                // Starts true, so an empty list takes the first closing text.
                boolean allGranted = true;
                // Each pair adds its name, a mark for granted or not, and a space; example: (A,
                // true), (B, false) appends A, its mark, B, its mark, then sets allGranted false.
                for (ObjectPair pair : (List<ObjectPair>) this.argument) {
                    sb.append((String) pair.first);
                    sb.append(((Boolean) pair.second).booleanValue() ? "\u2713" : "\u2717");
                    sb.append(' ');
                    if (!((Boolean) pair.second).booleanValue()) {
                        allGranted = false;
                    }
                }
                sb.append(allGranted ? "\u5168\u90e8\u5b8c\u6210\uff0c\u65e0\u9700\u91cd\u542f" : "\u90e8\u5206\u672a\u6210\u529f\uff0c\u53ef\u70b9\u51fb\u5bf9\u5e94\u884c\u300c\u8bf7\u6c42\u300d\u8d70\u7cfb\u7edf\u6388\u6743");
                Toast.makeText(permissionRequest.activity, sb.toString(), Toast.LENGTH_LONG).show();
                return;
            case 7:
                AppListLoadTask loadTask = (AppListLoadTask) this.target;
                // The list is replaced wholesale and the page reset to 0 before updatePage, so the
                // first page of the new items is shown.
                loadTask.activity.items.clear();
                loadTask.activity.items.addAll((List) this.argument);
                loadTask.activity.page = 0;
                loadTask.activity.updatePage();
                return;
            case 8:
                CommandResult commandResult = (CommandResult) this.argument;
                OptionChangeTask optionTask = (OptionChangeTask) this.target;
                // On success the value is stored and applied to the row before the toast; on
                // failure only a toast with the command's error is shown and nothing is stored.
                if (commandResult.isSuccess()) {
                    optionTask.activity.optionValues.put(optionTask.option.key, optionTask.value);
                    optionTask.activity.applyOption(optionTask.row, optionTask.value);
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append(optionTask.option.label);
                    sb2.append(" \u2192 ");
                    String str = optionTask.value;
                    // Show the label that belongs to the chosen value
                    int i = 0;
                    while (true) {
                        // Only the first four OPTION_VALUES entries are searched; a match at index
                        // 2 shows OPTION_LABELS[2], and no match shows the raw value.
                        if (i >= 4) {
                            break;
                        } else if (!MainActivity.OPTION_VALUES[i].equals(str)) {
                            i++;
                        } else {
                            str = MainActivity.OPTION_LABELS[i];
                            break;
                        }
                    }
                    sb2.append(str);
                    Toast.makeText(optionTask.activity, sb2.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(optionTask.activity, "\u5931\u8d25\uff1a" + commandResult.error, Toast.LENGTH_SHORT).show();
                return;
            case 9:
                RecognitionTask recognitionTask = (RecognitionTask) this.target;
                MainActivity mainActivity6 = recognitionTask.activity;
                Bitmap bitmap = recognitionTask.bitmap;
                mainActivity6.getClass();
                // Drawing happens on a mutable ARGB_8888 copy, leaving the source bitmap as it
                // was.
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(copy);
                // Text size is 2% of the width, kept within 14 to 28: width 500 gives 14, 1000
                // gives 20, 2000 gives 28.
                float min = Math.min(Math.max(copy.getWidth() * 0.02f, 14.0f), 28.0f);
                Paint paint = new Paint();
                paint.setColor(ContextCompat.getColor(mainActivity6, R.color.label_light_green));
                paint.setTextSize(min);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setFakeBoldText(true);
                // Black outline paint with a stroke of 12% of the text size; it is drawn before
                // the fill paint so the text appears outlined.
                Paint paint2 = new Paint();
                paint2.setColor(Color.BLACK);
                paint2.setTextSize(min);
                paint2.setTextAlign(Paint.Align.LEFT);
                paint2.setAntiAlias(true);
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeWidth(0.12f * min);
                paint2.setStrokeJoin(Paint.Join.ROUND);
                // Paint.ascent() is negative, so it is negated; lineHeight is ascent plus descent.
                float ascent = -paint.ascent();
                float lineHeight = paint.descent() + ascent;
                float width = copy.getWidth();
                float height = copy.getHeight();
                List ocrResults = (List) this.argument;
                if (ocrResults != null) {
                    for (OcrResult ocrResult : (List<OcrResult>) ocrResults) {
                        float[] points = ocrResult.box;
                        // A box needs at least 8 floats, four x,y corners; entries with a shorter
                        // or null box, or blank text, are skipped.
                        if (points != null && points.length >= 8) {
                            String text = ocrResult.text;
                            if (text != null && !text.trim().isEmpty()) {
                                // minX takes all four x values, while minY takes only the y of the
                                // first two corners.
                                float minX = Math.min(Math.min(points[0], points[2]), Math.min(points[4], points[6]));
                                float minY = Math.min(points[1], points[3]);
                                // Keeps x within 0 to width-1, with an upper bound of 0 for an
                                // empty bitmap.
                                float clamp = Math.min(Math.max(minX, 0.0f), Math.max(width - 1.0f, 0.0f));
                                // Put the label just above the box, kept inside the bitmap
                                float top = minY - lineHeight - 1.0f;
                                float maxTop = height - lineHeight - 2.0f;
                                // The negated test also catches NaN. Example: minY 10, lineHeight
                                // 20 gives top -11, raised to 2.
                                if (!(top >= 2.0f)) {
                                    top = 2.0f;
                                }
                                // The cap comes after the floor. With height 100 and lineHeight
                                // 20, maxTop is 78, so a top of 90 becomes 78 before ascent turns
                                // it into a baseline.
                                float baseline = Math.min(top, maxTop) + ascent;
                                canvas.drawText(text, clamp, baseline, paint2);
                                canvas.drawText(text, clamp, baseline, paint);
                            }
                        }
                    }
                }
                ActivityMainBinding activityMainBinding = mainActivity6.binding;
                if (activityMainBinding != null) {
                    activityMainBinding.pageDebug.imageView.setImageBitmap(copy);
                    recognitionTask.page.resultList.setAdapter(new DetectionAdapter(ocrResults));
                    mainActivity6.refreshLogs();
                    ArrayList arrayList;
                    // The log list is copied under its own lock. The status then shows the newest
                    // entry's name and duration, or a fixed text when there are none.
                    synchronized (AssistantLogger.entries) {
                        arrayList = new ArrayList(AssistantLogger.entries);
                    }
                    String statusText;
                    if (arrayList.isEmpty()) {
                        statusText = "\u8bc6\u522b\u5b8c\u6210";
                    } else {
                        LogEntry logEntry = (LogEntry) arrayList.get(arrayList.size() - 1);
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append(logEntry.name);
                        sb3.append("  \u00b7  ");
                        sb3.append(logEntry.durationMs);
                        sb3.append(" ms");
                        statusText = sb3.toString();
                    }
                    recognitionTask.page.status.setText(statusText);
                    // The button is enabled only after the image, result list and status are set.
                    recognitionTask.page.btnRecognize.setEnabled(true);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 10:
                DetectRunnable detectRunnable = (DetectRunnable) this.target;
                MainActivity mainActivity7 = detectRunnable.activity;
                Bitmap bitmap2 = detectRunnable.bitmap;
                mainActivity7.getClass();
                Bitmap copy2 = bitmap2.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas2 = new Canvas(copy2);
                float min2 = Math.min(Math.max(copy2.getWidth() * 0.02f, 14.0f), 28.0f);
                Paint paint3 = new Paint();
                paint3.setColor(-11751600);
                paint3.setStyle(Paint.Style.STROKE);
                // Box outline is 12% of the text size but never thinner than 2.
                paint3.setStrokeWidth(Math.max(min2 * 0.12f, 2.0f));
                Paint paint4 = new Paint();
                paint4.setColor(-11751600);
                paint4.setTextSize(min2);
                paint4.setFakeBoldText(true);
                paint4.setAntiAlias(true);
                List boxes = (List) this.argument;
                if (boxes != null) {
                    for (YoloDetector.YoloBox yoloBox : (List<YoloDetector.YoloBox>) boxes) {
                        RectF rectF = new RectF(yoloBox.getX1(), yoloBox.getY1(), yoloBox.getX2(), yoloBox.getY2());
                        canvas2.drawRect(rectF, paint3);
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append(yoloBox.getClassName());
                        sb4.append(" ");
                        sb4.append(String.format("%.2f", yoloBox.getScore()));
                        // The label baseline sits 4 above the box top but not above the text size.
                        // Example: top 10 and size 20 give max(6, 20) = 20, keeping the label
                        // inside the bitmap.
                        canvas2.drawText(sb4.toString(), rectF.left, Math.max(rectF.top - 4.0f, min2), paint4);
                    }
                }
                ActivityMainBinding activityMainBinding2 = mainActivity7.binding;
                if (activityMainBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                activityMainBinding2.pageDebug.imageView.setImageBitmap(copy2);
                detectRunnable.page.resultList.setAdapter(new DetectionAdapter(boxes));
                // The status shows the box count, or a fixed text when the list is empty.
                detectRunnable.page.status.setText(boxes.isEmpty() ? "\u672a\u68c0\u6d4b\u5230\u76ee\u6807" : "\u68c0\u6d4b\u5230 " + boxes.size() + " \u4e2a\u76ee\u6807");
                detectRunnable.page.btnRecognize.setEnabled(true);
                return;
            case 11:
                MainActivity.onChannelGrantResult(((MainClickListener) ((ResumeTask) this.target).payload).activity, "root", Boolean.TRUE.equals((Boolean) this.argument), "root \u6388\u6743\u6210\u529f\uff0c\u5df2\u81ea\u52a8\u83b7\u53d6\u5168\u90e8\u5fc5\u9700\u6743\u9650", "root \u6388\u6743\u5931\u8d25\u6216\u8bbe\u5907\u672a root\uff08\u53ef\u6539\u7528 Shizuku\uff09");
                return;
            case 12:
                OcrAutostartGuideActivity ocrAutostartGuideActivity = (OcrAutostartGuideActivity) ((ResumeTask) this.target).payload;
                ocrAutostartGuideActivity.rootRequestStarted = false;
                // The result is saved to the "ocr_cfg" preferences, and the guide then moves on
                // whatever the outcome.
                SharedPreferences.Editor edit = ocrAutostartGuideActivity.getSharedPreferences("ocr_cfg", Context.MODE_PRIVATE).edit();
                String str;
                if ((GrantResult) this.argument == GrantResult.GRANTED) {
                    // Keys become adv_perm_root_granted and adv_perm_root_skipped under the root
                    // channel, or use the other channel name otherwise.
                    String channel = PermissionManager.detectChannel() == ExecChannel.ROOT ? "root" : "shizuku";
                    edit.putBoolean("adv_perm_" + channel + "_granted", true);
                    edit.putBoolean("adv_perm_" + channel + "_skipped", false);
                    StringBuilder sb5 = new StringBuilder();
                    ArrayList permissionItems = PermissionManager.getPermissionItems();
                    sb5.append("\u9ad8\u7ea7\u901a\u9053\u6388\u6743\u6210\u529f\uff0c\u9759\u6001\u6388\u4e88\u7ed3\u679c: ");
                    Iterator it = permissionItems.iterator();
                    while (it.hasNext()) {
                        ObjectPair pair2 = (ObjectPair) it.next();
                        sb5.append((String) pair2.first);
                        sb5.append('=');
                        sb5.append(((Boolean) pair2.second).booleanValue() ? "OK" : "\u5931\u8d25");
                        sb5.append(' ');
                    }
                    str = sb5.toString();
                } else {
                    // Any result other than GRANTED sets only the channel-independent skip flag.
                    edit.putBoolean("adv_perm_skipped", true);
                    str = "\u9ad8\u7ea7\u901a\u9053\u6388\u6743\u88ab\u62d2\u7edd/\u4e0d\u53ef\u7528\uff0c\u6807\u8bb0\u8df3\u8fc7\uff08\u4ee5\u540e\u4e0d\u518d\u81ea\u52a8\u8bf7\u6c42\uff0c\u53ef\u5728\u6743\u9650\u9875\u624b\u52a8\u8bf7\u6c42\uff09";
                }
                Log.i("OcrPermGuide", str);
                // apply() writes the preferences without waiting; the guide is then set to step 1
                // and rerun.
                edit.apply();
                ocrAutostartGuideActivity.step = 1;
                ocrAutostartGuideActivity.runGuideStep();
                return;
            case 13:
                ((Consumer) this.argument).accept(this.target);
                return;
            default:
                // Reposts itself on the view's next animation frame for as long as continueSettling
                // returns true, so it runs once per frame until then.
                SwipeDismissBehavior behavior = (SwipeDismissBehavior) this.target;
                // Stops reposting once the drag helper is null or reports settling is finished.
                if (behavior.viewDragHelper != null && behavior.viewDragHelper.continueSettling(true)) {
                    ((View) this.argument).postOnAnimation(this);
                    return;
                }
                return;
        }
    }
}
