package unnamed;

import android.graphics.Typeface;

/**
 * Receiver of a loaded font (ResourcesCompat.FontCallback's onFontRetrieved).
 */
public interface kc {
    void W(Typeface typeface);
}
