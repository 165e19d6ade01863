package unnamed;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A dropdown text field: popup is the field whose list can show; showing is the last known state,
 * which refreshState compares with the new one to flip the end icon.
 */
public final class PopupHolder {
    public TextInputLayout layout;
    public AutoCompleteTextView popup;
    public boolean showing;

    /** Marks the end icon activated while the list shows. */
    public void refreshState(boolean nowShowing) {
        if (showing != nowShowing) {
            layout.setEndIconActivated(nowShowing);
            layout.refreshEndIconDrawableState();
        }
    }
}
