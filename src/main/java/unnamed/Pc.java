package unnamed;

import android.content.Context;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

/**
 * A menu: appcompat's MenuBuilder with the callback e, told of mode changes, and q for
 * performItemAction.
 */
public class Pc extends MenuBuilder {
    public Nc e;

    public Pc(Context context) {
        super(context);
    }

    /** Performs the item's action; the presenter opens a submenu if the item has one. */
    public boolean q(Object item, Object presenter, int flags) {
        return performItemAction((MenuItem) item,
                presenter instanceof MenuPresenter ? (MenuPresenter) presenter : null, flags);
    }
}
