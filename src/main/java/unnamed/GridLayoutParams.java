/*
 * RecyclerView layout parameters that carry two extra per-child integers, position and offset,
 * beside the standard size and margin values.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class GridLayoutParams extends RecyclerView.LayoutParams {
    public int position;
    public int offset;

    public GridLayoutParams(int i, int i2) {
        super(i, i2);
        // Only this constructor marks position as unset with -1; the other constructors leave
        // position and offset at Java's default of 0.
        this.position = -1;
        this.offset = 0;
    }

    public GridLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GridLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public GridLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
