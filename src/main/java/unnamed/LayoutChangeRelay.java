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

    public LayoutChangeRelay(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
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
                    view.getDrawingRect(rect);
                    drawable.setBounds(rect);
                    drawable.updateBadgeCoordinates(view, (FrameLayout) null);
                    return;
                }
                return;
        }
    }
}
