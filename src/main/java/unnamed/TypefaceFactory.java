package unnamed;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;

/**
 * Builds typefaces from provider fonts through androidx's TypefaceCompat.
 */
public final class TypefaceFactory {
    public static final TypefaceFactory instance = new TypefaceFactory();

    /** The typeface of the given fonts in the given style, or null if none can be built. */
    public Typeface createFromFonts(Context context, FontResult[] fonts, int style) {
        FontsContractCompat.FontInfo[] infos = new FontsContractCompat.FontInfo[fonts.length];
        for (int i = 0; i < fonts.length; i++) {
            infos[i] = fonts[i].info;
        }
        return TypefaceCompat.createFromFontInfo(context, null, infos, style);
    }
}
