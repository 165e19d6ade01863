package unnamed;

import android.text.InputFilter;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Forwards calls to the delegate only once EmojiCompat is configured, so these calls are safe
 * before emoji support is set up.
 */
public final class TextViewEmojiHelper extends TextViewHelperBase {
    public final TextViewHelperDelegate helper;

    public TextViewEmojiHelper(TextView textView) {
        helper = new TextViewHelperDelegate(textView);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (!EmojiCompat.isConfigured()) {
            return;
        }

        helper.setEnabled(enabled);
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        // Without an instance the same filter array comes back unchanged.
        return EmojiCompat.isConfigured() ? helper.getFilters(filters) : filters;
    }

    @Override
    public final void setEnabledInternal(boolean enabled) {
        // without an initialized instance only the flag is stored
        if (!EmojiCompat.isConfigured()) {
            helper.enabled = enabled;
        } else {
            helper.setEnabledInternal(enabled);
        }
    }
}
