package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.core.graphics.TypefaceCompatUtil;

import java.nio.MappedByteBuffer;

/**
 * File helpers of the font loader.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Maps the file behind a content uri into memory, or null if it cannot be opened. */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        return (MappedByteBuffer) TypefaceCompatUtil.mmap(context, null, uri);
    }
}
