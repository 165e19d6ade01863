package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

import java.util.ArrayList;

/**
 * Adapter over a MenuBuilder's items that leaves out the currently checked item, shifting later
 * positions down by one.
 */
public final class MenuAdapter extends BaseAdapter {
    public boolean forceShowIcon;
    public final boolean fullMenu;
    public final LayoutInflater inflater;
    public final int itemLayoutRes;
    public final MenuBuilder menu;
    /**
     * Index of the checked item in the menu's full item list, or -1 when none is checked or it is
     * not found.
     */
    public int checkedPosition = -1;

    public MenuAdapter(MenuBuilder menuBuilder, LayoutInflater layoutInflater, boolean fullMenu, int itemLayoutRes) {
        this.fullMenu = fullMenu;
        this.inflater = layoutInflater;
        this.menu = menuBuilder;
        this.itemLayoutRes = itemLayoutRes;
        updateCheckedPosition();
    }

    /**
     * Must run whenever the menu changes; notifyDataSetChanged calls it before notifying
     * observers.
     */
    public final void updateCheckedPosition() {
        MenuBuilder menuBuilder = this.menu;
        MenuItemImpl menuItemImpl = menuBuilder.getExpandedItem();
        if (menuItemImpl != null) {
            ArrayList arrayList = menuBuilder.getNonActionItems();
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                if (((MenuItemImpl) arrayList.get(i)) == menuItemImpl) {
                    this.checkedPosition = i;
                    return;
                }
            }
        }
        this.checkedPosition = -1;
    }

    @Override // android.widget.Adapter
    public final MenuItemImpl getItem(int i) {
        MenuBuilder menuBuilder = this.menu;
        ArrayList arrayList;
        if (this.fullMenu) {
            arrayList = menuBuilder.getNonActionItems();
        } else {
            arrayList = menuBuilder.getVisibleItems();
        }
        int checked = this.checkedPosition;
        // Positions at or after the checked index map one further on, e.g. with checkedPosition 2,
        // position 2 returns item 3.
        return (MenuItemImpl) arrayList.get((checked < 0 || i < checked) ? i : i + 1);
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        MenuBuilder menuBuilder = this.menu;
        ArrayList arrayList;
        if (this.fullMenu) {
            arrayList = menuBuilder.getNonActionItems();
        } else {
            arrayList = menuBuilder.getVisibleItems();
        }
        int checked = this.checkedPosition;
        int size = arrayList.size();
        if (checked < 0) {
            return size;
        }
        // One row fewer because the checked item is hidden, so 5 items with one checked gives 4.
        return size - 1;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(this.itemLayoutRes, viewGroup, false);
        }
        MenuItemImpl item = getItem(i);
        int groupId = item.getGroupId();
        int previous = i - 1;
        // The first row compares against its own group, so it never draws a divider.
        int previousGroupId = previous >= 0 ? getItem(previous).getGroupId() : groupId;
        MenuBuilder menuBuilder = this.menu;
        ListMenuItemView listMenuItemView = (ListMenuItemView) view;
        boolean dividerEnabled = menuBuilder.isGroupDividerEnabled() && groupId != previousGroupId;
        listMenuItemView.setGroupDividerEnabled(dividerEnabled);
        // The inflated layout must be both a ListMenuItemView and an ItemView, or these casts
        // throw.
        MenuView.ItemView itemView = (MenuView.ItemView) view;
        // This only ever turns the icon on, so a recycled view keeps an earlier true setting.
        if (this.forceShowIcon) {
            listMenuItemView.setForceShowIcon(true);
        }
        itemView.initialize(getItem(i), 0);
        return view;
    }

    @Override // android.widget.BaseAdapter
    public final void notifyDataSetChanged() {
        updateCheckedPosition();
        super.notifyDataSetChanged();
    }
}
