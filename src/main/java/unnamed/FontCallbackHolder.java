package unnamed;

import androidx.core.content.res.ResourcesCompat;

/**
 * Holds the font callback (or null) that a font load reports to.
 */
public final class FontCallbackHolder {
    public ResourcesCompat.FontCallback callback;
}
