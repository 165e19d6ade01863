/*
 * Saved view state that adds an isShowing flag after the parent's state in the parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState extends SavedStateBase {
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(4);
    public boolean isShowing;

    public SavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        if (loader == null) {
            SavedState.class.getClassLoader();
        }

        // Must be read after super, in the order writeToParcel writes; only 1 reads as true.
        this.isShowing = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.isShowing ? 1 : 0);
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }
}
