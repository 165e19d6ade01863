package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galnelin.ncnn.databinding.ItemLogBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The debug page log list: a filtered copy of AssistantLogger.entries, its order and its adapter.
 * filter is one of MainActivity.tags ("all", "ocr", "yolo", "err"); reversed shows newest first.
 */
public final class LogAdapterState {
    public boolean reversed = false;
    public String filter = "all";
    public final List<LogEntry> items = new ArrayList<>();
    public final RecyclerView.Adapter<RowHolder> adapter = new RecyclerView.Adapter<RowHolder>() {
        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(ItemLogBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            LogEntry entry = getItem(position);
            String time = new SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(new Date(entry.ts));
            holder.row.tvLogSummary.setText(time + "  [" + entry.kind + "] " + entry.source + " · " + entry.name);
            holder.row.tvLogDetail.setText(entry.detail == null ? "" : entry.detail);
            holder.row.tvLogCost.setText(entry.durationMs + " ms");
        }

        @Override
        public int getItemCount() {
            return LogAdapterState.this.getItemCount();
        }
    };

    public int getItemCount() {
        return items.size();
    }

    public LogEntry getItem(int position) {
        return items.get(reversed ? items.size() - 1 - position : position);
    }

    /** Copies the logger's entries that pass the filter and redraws the list. */
    public void reload() {
        items.clear();
        synchronized (AssistantLogger.entries) {
            for (LogEntry entry : AssistantLogger.entries) {
                if (matches(entry)) {
                    items.add(entry);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    // "err" also takes entries of other kinds whose status is "error".
    private boolean matches(LogEntry entry) {
        return "all".equals(filter) || filter.equals(entry.kind)
                || ("err".equals(filter) && "error".equals(entry.status));
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final ItemLogBinding row;

        RowHolder(ItemLogBinding row) {
            super(row.getRoot());
            this.row = row;
        }
    }
}
