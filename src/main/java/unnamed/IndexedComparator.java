package unnamed;

import java.io.File;
import java.util.Comparator;

/**
 * Kind 5: result files oldest first. Their names are yolo_<ms timestamp>.json with a 13-digit
 * timestamp, so name order is time order.
 */
public final class IndexedComparator implements Comparator<File> {
    public final int kind;

    public IndexedComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(File a, File b) {
        return a.getName().compareTo(b.getName());
    }
}
