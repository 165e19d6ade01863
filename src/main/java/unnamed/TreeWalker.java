package unnamed;

import java.io.File;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 walks a file tree from a start file. Mode 1 passes a sequence through a transformer.
 */
public final class TreeWalker implements hh {

    public final int mode;
    public final Object source;
    // Walk direction in mode 0, transformer in mode 1
    public final Object transformer;

    public TreeWalker(File start) {
        mode = 0;
        // The file walk is always bottom-up.
        Z7 direction = Z7.BOTTOM_UP;
        Intrinsics.checkNotNullParameter(start, "start");
        this.source = start;
        this.transformer = direction;
    }

    public TreeWalker(hh sequence, m9 transformer) {
        mode = 1;
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.source = sequence;
        this.transformer = transformer;
    }

    @Override
    public final Iterator iterator() {
        switch (mode) {
            case 0:
                return new W7(this);
            default:
                return new jj(this);
        }
    }
}
