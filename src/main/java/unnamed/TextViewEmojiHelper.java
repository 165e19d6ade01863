package unnamed;

import android.text.InputFilter;
import android.widget.TextView;

/**
 * Forwards calls to the delegate only once EmojiSupport.instance exists, so these calls are safe
 * before emoji support is set up.
 */
public final class TextViewEmojiHelper extends StreamUtils {
    public final TextViewHelperDelegate helper;

    public TextViewEmojiHelper(TextView textView) {
        helper = new TextViewHelperDelegate(textView);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (EmojiSupport.instance == null) {
            return;
        }

        helper.setEnabled(enabled);
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        // Without an instance the same filter array comes back unchanged.
        return EmojiSupport.instance != null ? helper.getFilters(filters) : filters;
    }

    @Override
    public final void setEnabledInternal(boolean enabled) {
        // without an initialized instance only the flag is stored
        if (EmojiSupport.instance == null) {
            helper.enabled = enabled;
        } else {
            helper.setEnabledInternal(enabled);
        }
    }
}
