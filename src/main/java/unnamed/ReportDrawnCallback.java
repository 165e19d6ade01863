/*
 * Supplier whose get() calls reportFullyDrawn on the held activity and returns null, so only the
 * side effect matters.
 */
package unnamed;

import androidx.core.util.Supplier;

public final class ReportDrawnCallback implements Supplier {
    public final androidx.activity.ComponentActivity activity;

    public ReportDrawnCallback(HostActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object get() {
        this.activity.reportFullyDrawn();
        return null;
    }
}
