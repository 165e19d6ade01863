package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentInputConnection extends InputConnectionWrapper {

    public final M6 itemSelectedListener;

    public ContentInputConnection(InputConnection inputConnection, M6 m6) {
        super(inputConnection, false);
        this.itemSelectedListener = m6;
    }

    @Override // android.view.inputmethod.InputConnectionWrapper, android.view.inputmethod.InputConnection
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        // InputContentInfo exists only from API 25, so older devices and null input pass null to
        // the listener.
        ia compatInfo = (inputContentInfo == null || Build.VERSION.SDK_INT < 25) ? null : new ia(inputContentInfo);
        // A true result consumes the content. Otherwise the wrapped connection handles it.
        if (this.itemSelectedListener.a(compatInfo != null ? new ResumeTask(14, compatInfo) : null, i, bundle)) {
            return true;
        }
        return super.commitContent(inputContentInfo, i, bundle);
    }
}
