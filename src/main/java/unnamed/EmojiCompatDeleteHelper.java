package unnamed;

import android.text.Editable;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiCompat;

/**
 * Delete helper of an EmojiInputConnection: deletes around the cursor so an emoji is removed
 * whole.
 */
public final class EmojiCompatDeleteHelper {
    /** True when the delete was handled; false leaves it to the wrapped connection. */
    public static boolean handleDeleteSurroundingText(InputConnection inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        return EmojiCompat.handleDeleteSurroundingText(inputConnection, editable, beforeLength, afterLength, inCodePoints);
    }
}
