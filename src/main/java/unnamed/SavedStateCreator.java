package unnamed;

import android.os.Parcel;

/**
 * Creator of SavedState. Built with kind 4, the only kind there is; the argument is ignored.
 */
public final class SavedStateCreator implements android.os.Parcelable.ClassLoaderCreator<SavedState> {
    public SavedStateCreator(int kind) {
    }

    @Override
    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new SavedState(in, loader);
    }

    @Override
    public SavedState createFromParcel(Parcel in) {
        return new SavedState(in, null);
    }

    @Override
    public SavedState[] newArray(int size) {
        return new SavedState[size];
    }
}
