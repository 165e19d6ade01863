package unnamed;

import android.graphics.Bitmap;

/** Receives each captured screen frame; the receiver owns (and recycles) the bitmap. */
public interface FrameListener {
    void invoke(Bitmap bitmap);
}
