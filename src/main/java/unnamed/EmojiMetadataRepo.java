package unnamed;

import android.graphics.Typeface;

import androidx.emoji2.text.MetadataRepo;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Emoji metadata read from a font file, with the font's typeface (emoji2's MetadataRepo).
 */
public final class EmojiMetadataRepo {
    public final MetadataRepo repo;

    public EmojiMetadataRepo(Typeface typeface, ByteBuffer fontFile) {
        try {
            this.repo = MetadataRepo.create(typeface, fontFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
