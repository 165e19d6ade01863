package unnamed;

import android.net.Uri;

import androidx.core.provider.FontsContractCompat;

/**
 * One font returned by a font provider: statusCode (0 means usable) and the file's uri, with the
 * provider's FontInfo itself.
 */
public final class FontResult {
    public final FontsContractCompat.FontInfo info;
    public final int statusCode;
    public final Uri uri;

    public FontResult(FontsContractCompat.FontInfo info) {
        this.info = info;
        this.statusCode = info.getResultCode();
        this.uri = info.getUri();
    }
}
