/*
 * Wraps an input connection so that rich content committed by a keyboard is offered to a listener
 * first. commitContent converts the platform content info to its compat form and passes the commit
 * on to the wrapped connection only when the listener returns false.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class ContentInputConnection extends InputConnectionWrapper {

    public final InputConnectionCompat.OnCommitContentListener itemSelectedListener;

    public ContentInputConnection(InputConnection inputConnection, InputConnectionCompat.OnCommitContentListener m6) {
        super(inputConnection, false);
        this.itemSelectedListener = m6;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        // The compat wrapper is built only for non-null info on API 25 or newer; otherwise the
        // listener receives null.
        InputContentInfoCompat compatInfo = (inputContentInfo == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) ? null : InputContentInfoCompat.wrap(inputContentInfo);
        if (this.itemSelectedListener.onCommitContent(compatInfo, i, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
