package unnamed;

/**
 * One line of the in-memory log that the Debug page lists (see {@link AssistantLogger}).
 */
public final class LogEntry {
    /** Time of the event, System.currentTimeMillis(). */
    public final long ts;
    /** Who wrote it, e.g. "APP", "插件", a log tag. */
    public final String source;
    /** Summary line (title or tag chips). */
    public final String name;
    /** Free text shown under the summary. */
    public final String detail;
    /** "ok", "warn" or "error". */
    public final String status;
    /** Mean score of the results, 0 when not a recognition. */
    public final float score;
    /** Time the job took, 0 when not measured. */
    public final long durationMs;
    /** List filter: "ocr", "yolo" or "err". */
    public final String kind;

    public LogEntry(long ts, String source, String name, String detail, String status, float score,
            long durationMs, String kind) {
        this.ts = ts;
        this.source = source;
        this.name = name;
        this.detail = detail;
        this.status = status;
        this.score = score;
        this.durationMs = durationMs;
        this.kind = kind;
    }
}
