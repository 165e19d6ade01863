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
 * Adapter over a MenuBuilder's items that leaves out the currently expanded item, shifting later
 * positions down by one.
 */
public final class MenuAdapter extends BaseAdapter {
    public boolean forceShowIcon;
    public final boolean overflowOnly;
    public final LayoutInflater inflater;
    public final int itemLayoutRes;
    public final MenuBuilder menu;
    /**
     * Index of the expanded item in the menu's non-action items, or -1 when none is expanded or it
     * is not found.
     */
    public int expandedPosition = -1;

    public MenuAdapter(MenuBuilder menu, LayoutInflater inflater, boolean overflowOnly, int itemLayoutRes) {
        this.overflowOnly = overflowOnly;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;
        updateExpandedPosition();
    }

    /**
     * Must run whenever the menu changes; notifyDataSetChanged calls it before notifying
     * observers.
     */
    public final void updateExpandedPosition() {
        MenuItemImpl expandedItem = menu.getExpandedItem();
        if (expandedItem != null) {
            ArrayList<MenuItemImpl> items = menu.getNonActionItems();
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i) == expandedItem) {
                    this.expandedPosition = i;
                    return;
                }
            }
        }
        this.expandedPosition = -1;
    }

    @Override // android.widget.Adapter
    public final MenuItemImpl getItem(int position) {
        ArrayList<MenuItemImpl> items;
        if (this.overflowOnly) {
            items = menu.getNonActionItems();
        } else {
            items = menu.getVisibleItems();
        }
        int expanded = this.expandedPosition;
        // Positions at or after the expanded index map one further, e.g. with expandedPosition 2,
        // position 2 returns item 3.
        return items.get((expanded < 0 || position < expanded) ? position : position + 1);
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        ArrayList<MenuItemImpl> items;
        if (this.overflowOnly) {
            items = menu.getNonActionItems();
        } else {
            items = menu.getVisibleItems();
        }
        int expanded = this.expandedPosition;
        int size = items.size();
        if (expanded < 0) {
            return size;
        }
        // One row fewer because the expanded item is hidden, so 5 items with one expanded gives 4.
        return size - 1;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(this.itemLayoutRes, parent, false);
        }
        MenuItemImpl item = getItem(position);
        int groupId = item.getGroupId();
        int previous = position - 1;
        // The first row compares against its own group, so it never draws a divider.
        int previousGroupId = previous >= 0 ? getItem(previous).getGroupId() : groupId;
        ListMenuItemView listMenuItemView = (ListMenuItemView) convertView;
        boolean dividerEnabled = menu.isGroupDividerEnabled() && groupId != previousGroupId;
        listMenuItemView.setGroupDividerEnabled(dividerEnabled);
        // The inflated layout must be both a ListMenuItemView and an ItemView, or these casts
        // throw.
        MenuView.ItemView itemView = (MenuView.ItemView) convertView;
        // This only ever turns the icon on, so a recycled view keeps an earlier true setting.
        if (this.forceShowIcon) {
            listMenuItemView.setForceShowIcon(true);
        }
        itemView.initialize(getItem(position), 0);
        return convertView;
    }

    @Override // android.widget.BaseAdapter
    public final void notifyDataSetChanged() {
        updateExpandedPosition();
        super.notifyDataSetChanged();
    }
}
