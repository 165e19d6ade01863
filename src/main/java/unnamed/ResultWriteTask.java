/*
 * Carries one batch of detection boxes and its frame count into YoloResultWriter.writeResults on
 * whichever thread runs it. Any exception is logged rather than thrown, so the running thread
 * never sees a failed write.
 */
package unnamed;

import android.util.Log;

import com.galnelin.ncnn.YoloDetector;
import com.galnelin.ncnn.YoloResultWriter;

import java.util.LinkedHashMap;
import java.util.List;

/** One YoloResultWriter write on the writer thread; clears writePending however it ends. */
public final class ResultWriteTask implements Runnable {
    public final LinkedHashMap<String, List<YoloDetector.YoloBox>> boxes;
    public final long frameCount;

    public ResultWriteTask(LinkedHashMap<String, List<YoloDetector.YoloBox>> boxes, long frameCount) {
        this.boxes = boxes;
        this.frameCount = frameCount;
    }

    @Override
    public void run() {
        try {
            YoloResultWriter.writeResults(boxes, frameCount);
        } catch (Exception e) {
            Log.e("YoloResultWriter", "写入检测结果失败", e);
        } finally {
            // The finally block runs after success and after failure alike, so the pending flag is
            // always cleared once this task ends.
            YoloResultWriter.writePending.set(false);
        }
    }
}
