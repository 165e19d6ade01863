package unnamed;

import android.content.Context;
import android.os.Parcelable;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * A presenter that shows a menu: d flags action items, c is its id, f binds it to a menu, b
 * hears the menu close, m opens a submenu, i/k save and restore its state, g/n expand and
 * collapse an item's action view, l sets its callback and j refreshes its view.
 */
public interface hd {
    boolean d();

    int c();

    void f(Context context, MenuBuilder menu);

    void b(MenuBuilder menu, boolean allMenusAreClosing);

    boolean m(mi subMenu);

    Parcelable i();

    boolean g(Uc item);

    boolean n(Uc item);

    void k(Parcelable state);

    void l(gd callback);

    void j(boolean cleared);
}
