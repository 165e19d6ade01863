package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory log of recognitions, detections and failures, listed by the Debug page. Every entry
 * also goes to logcat. entries is read and changed only while holding its own monitor.
 */
public final class AssistantLogger {
    public static final List<LogEntry> entries = new ArrayList<>();

    public static void append(LogEntry entry) {
        synchronized (entries) {
            entries.add(entry);
        }
    }

    /**
     * A warning event (memory pressure, capture backend trouble). level is the caller's own
     * severity code; it is kept in the logcat line only.
     */
    public static void log(String tag, String title, String detail, int level) {
        Log.w(tag, title + (detail != null ? " | " + detail : "") + " (level=" + level + ")");
        append(new LogEntry(System.currentTimeMillis(), tag, title, detail != null ? detail : "", "warn", 0f, 0L, "err"));
    }

    public static void recordEvent(String tag, String title, String detail, int level) {
        log(tag, title, detail, level);
    }

    public static void logError(String tag, String title, String detail) {
        Log.e(tag, title + " | " + detail);
        append(new LogEntry(System.currentTimeMillis(), tag, title, detail, "error", 0f, 0L, "err"));
    }

    public static void logException(String tag, String title, String detail, Throwable t) {
        Log.e(tag, title + " | " + detail, t);
        append(new LogEntry(System.currentTimeMillis(), tag, title, detail + "\n" + t, "error", 0f, 0L, "err"));
    }

    public static void record(String tag, String title, String detail, Throwable t) {
        logException(tag, title, detail, t);
    }
}
