package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A submenu: a its context, o its header view, n its header title, m its header icon; b adds a
 * presenter to it.
 */
public abstract class mi {
    public Context a;
    public View o;
    public CharSequence n;
    public Drawable m;

    public abstract boolean hasVisibleItems();

    public abstract void b(hd presenter, Context context);
}
