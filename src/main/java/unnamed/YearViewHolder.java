package unnamed;

import android.widget.TextView;

/**
 * Row of YearAdapter: a single TextView showing the year.
 */
public final class YearViewHolder extends ItemHolder {
    public final TextView textView;

    public YearViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
