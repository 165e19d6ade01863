/*
 * Lazy Sequence with two modes: mode 0 walks a file tree from a start File bottom-up, so each
 * directory comes after its contents, and mode 1 maps another sequence through a transformer. Each
 * iterator() call starts a fresh walk or mapping, so the sequence can be iterated more than once.
 */
package unnamed;

import java.io.File;
import java.util.Iterator;

import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class TreeWalker implements Sequence {

    public final int mode;
    public final Object source;
    // Walk direction in mode 0, transformer in mode 1
    public final Object transformer;

    public TreeWalker(File start) {
        mode = 0;
        // The walk direction is fixed to bottom-up, and the caller cannot choose it.
        FileWalkDirection direction = FileWalkDirection.BOTTOM_UP;
        Intrinsics.checkNotNullParameter(start, "start");
        this.source = start;
        this.transformer = direction;
    }

    public TreeWalker(Sequence sequence, Function1 transformer) {
        mode = 1;
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.source = sequence;
        this.transformer = transformer;
    }

    @Override
    public final Iterator iterator() {
        switch (mode) {
            case 0:
                return FilesKt.walk((File) source, (FileWalkDirection) transformer).iterator();
            default:
                // Any mode other than 0 is treated as a mapping over the source sequence.
                return SequencesKt.map((Sequence) source, (Function1) transformer).iterator();
        }
    }
}
