package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationBarItemView;

/**
 * Layout listener whose behavior is chosen by kind.
 */
public final class LayoutChangeRelay implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object target;

    public LayoutChangeRelay(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.kind) {
            case 0:
                BottomAppBar.Behavior bottomAppBar$Behavior = (BottomAppBar.Behavior) this.target;
                bottomAppBar$Behavior.getClass();
                throw null;
            default:
                NavigationBarItemView owner = (NavigationBarItemView) this.target;
                BadgeDrawable drawable = owner.getBadge();
                // The drawable is refit to the view's drawing rect on each layout change, but only
                // while the view is VISIBLE and the drawable exists.
                // The listener sits on the item's icon, so view is that icon.
                if (view.getVisibility() == View.VISIBLE && drawable != null) {
                    Rect rect = new Rect();
                    View view2 = view;
                    view2.getDrawingRect(rect);
                    drawable.setBounds(rect);
                    drawable.updateBadgeCoordinates(view2, (FrameLayout) null);
                    return;
                }
                return;
        }
    }
}
