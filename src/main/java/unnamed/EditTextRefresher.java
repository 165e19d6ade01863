/*
 * Action that reprocesses an EditText while holding the view only weakly.
 */
package unnamed;

import android.widget.EditText;

import java.lang.ref.WeakReference;

public final class EditTextRefresher extends Action {
    public final WeakReference editTextRef;

    public EditTextRefresher(EditText editText) {
        editTextRef = new WeakReference(editText);
    }

    @Override
    public final void execute() {
        // If the view has been collected, null is passed on.
        EditTextProcessor.process((EditText)this.editTextRef.get(), 1);
    }
}
