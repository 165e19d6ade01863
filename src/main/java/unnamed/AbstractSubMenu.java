package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A submenu: its context, header view, header title and header icon; addMenuPresenter adds a
 * presenter to it.
 */
public abstract class AbstractSubMenu {
    public Context context;
    public View headerView;
    public CharSequence headerTitle;
    public Drawable headerIcon;

    public abstract boolean hasVisibleItems();

    public abstract void addMenuPresenter(MenuViewPresenter presenter, Context context);
}
