package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

/**
 * What an M0 dialog shows: a context, c title, d icon, e custom title view (used instead of c
 * and d when set), k list with l its click listener, j key listener.
 */
public final class I0 {
    public final Context a;
    public CharSequence c;
    public Drawable d;
    public View e;
    public DialogInterface.OnKeyListener j;
    public ListAdapter k;
    public DialogInterface.OnClickListener l;

    public I0(Context context) {
        this.a = context;
    }
}
