package unnamed;

import android.text.InputFilter;

/**
 * Emoji support of a TextView (the role of emoji2's package-private
 * EmojiTextViewHelper.HelperInternal).
 */
public abstract class TextViewHelperBase {
    public abstract void setEnabled(boolean enabled);

    public abstract InputFilter[] getFilters(InputFilter[] filters);

    public abstract void setEnabledInternal(boolean enabled);
}
