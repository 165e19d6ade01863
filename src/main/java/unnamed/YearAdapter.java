/*
 * RecyclerView adapter for the year list of a calendar picker. It shows one row per year the
 * picker's constraints allow, and labels each row for accessibility, using separate wording for
 * the current year.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelin.ncnn.R;

import java.util.Calendar;
import java.util.Locale;

public final class YearAdapter extends RecyclerAdapter {
    public final CalendarPicker picker;

    public YearAdapter(CalendarPicker picker) {
        this.picker = picker;
    }

    @Override
    public final int getItemCount() {
        return picker.constraints.yearCount;
    }

    @Override
    public final void onBindViewHolder(ItemHolder holder, int position) {
        YearViewHolder viewHolder = (YearViewHolder) holder;
        // Position p shows start.year + p, so row 0 is the earliest allowed year, and yearCount
        // bounds the list.
        int year = picker.constraints.start.year + position;
        // Formatting with the default locale renders the digits in that locale's numerals.
        viewHolder.textView.setText(String.format(Locale.getDefault(), "%d", year));
        TextView text = viewHolder.textView;
        Context context = text.getContext();
        text.setContentDescription(
                CalendarHelper.today().get(Calendar.YEAR) == year
                        ? String.format(context.getString(R.string.mtrl_picker_navigate_to_current_year_description), year)
                        : String.format(context.getString(R.string.mtrl_picker_navigate_to_year_description), year));

        CalendarStyle styles = picker.style;
        Object style = CalendarHelper.today().get(Calendar.YEAR) == year ? styles.todayYear : styles.year;
        throw null;
    }

    @Override
    public final ItemHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the view itself.
        TextView textView = (TextView) layoutInflater.inflate(R.layout.mtrl_calendar_year, parent, false);
        return new YearViewHolder(textView);
    }
}
