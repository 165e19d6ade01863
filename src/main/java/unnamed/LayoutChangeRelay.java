package unnamed;

import android.graphics.Rect;
import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar$Behavior;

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
                BottomAppBar$Behavior bottomAppBar$Behavior = (BottomAppBar$Behavior) this.target;
                bottomAppBar$Behavior.getClass();
                throw null;
            default:
                zd owner = (zd) this.target;
                T2 drawable = owner.F;
                // The drawable is refit to the view's drawing rect on each layout change, but only
                // while the view is VISIBLE (0) and the drawable exists.
                if (owner.n.getVisibility() == 0 && drawable != null) {
                    Rect rect = new Rect();
                    View view2 = owner.n;
                    view2.getDrawingRect(rect);
                    drawable.setBounds(rect);
                    drawable.h(view2, null);
                    return;
                }
                return;
        }
    }
}
