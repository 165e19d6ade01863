package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.MenuItemImpl;

/**
 * List of a MenuPopupPresenter's menu: the rows of a MenuAdapter over the presenter's current
 * menu (its non-action items, without the expanded one), rebuilt on each data change.
 */
public final class MenuPopupAdapter extends BaseAdapter {
    public final MenuPopupPresenter presenter;
    public MenuAdapter rows;

    public MenuPopupAdapter(MenuPopupPresenter presenter) {
        this.presenter = presenter;
        this.rows = newRows();
    }

    private MenuAdapter newRows() {
        return new MenuAdapter(presenter.menu, presenter.inflater, true, androidx.appcompat.R.layout.abc_list_menu_item_layout);
    }

    @Override
    public final int getCount() {
        return rows.getCount();
    }

    @Override
    public final MenuItemImpl getItem(int position) {
        return rows.getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return rows.getView(position, convertView, parent);
    }

    @Override
    public final void notifyDataSetChanged() {
        rows = newRows();
        super.notifyDataSetChanged();
    }
}
