/*
 * Returns the value type of attribute index i via TypedArray.getType.
 */
package unnamed;

import android.content.res.TypedArray;

public abstract class TypedArrayHelper {
    public static int getAttributeType(TypedArray a, int i) {
        return a.getType(i);
    }
}
