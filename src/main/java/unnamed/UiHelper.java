package unnamed;

import com.galnelin.ncnn.LiveOverlayView;

/** Clears the shared overlay's boxes; posted 3 s after the last update (RunnableTask). */
public final class UiHelper implements Runnable {
    @Override
    public void run() {
        LiveOverlayView overlay = StreamUtils.sharedOverlay;
        if (overlay != null) {
            overlay.clear();
        }
    }
}
