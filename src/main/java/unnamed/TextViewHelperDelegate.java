package unnamed;

import android.text.InputFilter;
import android.widget.TextView;

import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

/**
 * Emoji support of one TextView once EmojiCompat is set up; hands on to emoji2's public
 * EmojiTextViewHelper. enabled is the requested state.
 */
public final class TextViewHelperDelegate extends TextViewHelperBase {
    public final EmojiTextViewHelper helper;
    public boolean enabled = true;

    public TextViewHelperDelegate(TextView textView) {
        this.helper = new EmojiTextViewHelper(textView);
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        helper.setEnabled(enabled);
    }

    @Override
    public InputFilter[] getFilters(InputFilter[] filters) {
        return helper.getFilters(filters);
    }

    /** Records the state only; the filters and transformation are left as they are. */
    @Override
    public void setEnabledInternal(boolean enabled) {
        this.enabled = enabled;
    }
}
