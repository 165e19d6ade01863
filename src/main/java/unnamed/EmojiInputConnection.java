/*
 * Wraps a TextView's input connection so that deleting text around the cursor first goes through
 * an emoji-aware delete helper that works on the view's editable text. When the helper reports it
 * did not handle the delete, the wrapped connection performs the ordinary one. The constructor
 * also adds emoji metadata to the editor info, but only once the emoji font has finished loading.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

import java.nio.ByteBuffer;

public final class EmojiInputConnection extends InputConnectionWrapper {

    public final TextView textView;

    public final EmojiCompatDeleteHelper deleteHandler;

    public EmojiInputConnection(TextView textView, InputConnection inputConnection, EditorInfo editorInfo) {
        // The false flag makes the wrapped connection fixed for this wrapper's lifetime.
        super(inputConnection, false);
        EmojiCompatDeleteHelper handler = new EmojiCompatDeleteHelper();
        this.textView = textView;
        this.deleteHandler = handler;
        // Extras are written only when EmojiCompat is configured, its load state is 1 and
        // editorInfo is non-null. A
        // missing extras Bundle is created first.
        if (EmojiCompat.isConfigured()) {
            EmojiCompat emojiCompat = EmojiCompat.get();
            if (emojiCompat.getLoadState() == 1 && editorInfo != null) {
                if (editorInfo.extras == null) {
                    editorInfo.extras = new Bundle();
                }
                // Writes the emoji metadata version of the loaded font into the extras.
                emojiCompat.updateEditorInfo(editorInfo);
                editorInfo.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
        }
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean deleteSurroundingText(int i, int i2) {
        Editable editableText = this.textView.getEditableText();
        this.deleteHandler.getClass();
        // The final false tells the helper that i and i2 count UTF-16 chars; the short-circuit
        // means the plain delete runs only when the helper returns false.
        return EmojiCompatDeleteHelper.handleDeleteSurroundingText(this, editableText, i, i2, false) || super.deleteSurroundingText(i, i2);
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean deleteSurroundingTextInCodePoints(int i, int i2) {
        Editable editableText = this.textView.getEditableText();
        this.deleteHandler.getClass();
        // Same path as the char-based delete, but true makes the helper treat i and i2 as
        // code-point counts.
        return EmojiCompatDeleteHelper.handleDeleteSurroundingText(this, editableText, i, i2, true) || super.deleteSurroundingTextInCodePoints(i, i2);
    }
}
