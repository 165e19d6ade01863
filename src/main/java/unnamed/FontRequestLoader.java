package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

/**
 * Loads the emoji font from a font provider (TaskRunnable3 kind 7 does the load) and reports the
 * metadata, or the failure, to callback once. callback is cleared under lock when closed.
 */
public final class FontRequestLoader {
    /** Told of the loaded metadata or of the failure. */
    public interface Callback {
        void onLoaded(EmojiMetadataRepo metadataRepo);

        void onError(Throwable throwable);
    }

    public final Object lock = new Object();
    public Callback callback;
    public Context context;
    public FontRequest request;

    /** Asks the provider for the font; throws if the provider fails or returns no font. */
    public FontResult fetchFonts() throws PackageManager.NameNotFoundException {
        FontsContractCompat.FontFamilyResult result = FontsContractCompat.fetchFonts(context, null, request);
        if (result.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw new RuntimeException("fetchFonts failed (" + result.getStatusCode() + ")");
        }
        FontsContractCompat.FontInfo[] fonts = result.getFonts();
        if (fonts == null || fonts.length == 0) {
            throw new RuntimeException("fetchFonts failed (empty result)");
        }
        return new FontResult(fonts[0]);
    }

    /** Ends the load: no further report reaches the callback. */
    public void close() {
        synchronized (lock) {
            callback = null;
        }
    }
}
