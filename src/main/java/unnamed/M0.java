package unnamed;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialog builder whose content is set through the fields of b (an I0); b() builds it.
 */
public final class M0 extends AlertDialog.Builder {
    public final Object b;

    public M0(Context context) {
        super(context);
        this.b = new I0(getContext());
    }

    public final Dialog b() {
        I0 params = (I0) this.b;
        if (params.e != null) {
            setCustomTitle(params.e);
        } else {
            setTitle(params.c);
            setIcon(params.d);
        }
        setAdapter(params.k, params.l);
        setOnKeyListener(params.j);
        return create();
    }
}
