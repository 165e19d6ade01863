package unnamed;

import java.io.File;
import java.util.Iterator;

import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;

/**
 * Iterator of a mode-0 TreeWalker: every file under the start file, in the walker's direction,
 * through kotlin's file-tree walk.
 */
public final class W7 implements Iterator {
    public final Iterator<File> files;

    public W7(TreeWalker walker) {
        FileWalkDirection direction = FileWalkDirection.valueOf(((Z7) walker.transformer).name());
        this.files = FilesKt.walk((File) walker.source, direction).iterator();
    }

    @Override
    public boolean hasNext() {
        return files.hasNext();
    }

    @Override
    public Object next() {
        return files.next();
    }
}
