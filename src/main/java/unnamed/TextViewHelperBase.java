package unnamed;

import android.text.InputFilter;

/**
 * Emoji support of a TextView (the role of emoji2's package-private
 * EmojiTextViewHelper.HelperInternal). The base does nothing and hands the filters back unchanged.
 */
public abstract class TextViewHelperBase {
    public void setEnabled(boolean enabled) {
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return filters;
    }

    public void setEnabledInternal(boolean enabled) {
    }
}
