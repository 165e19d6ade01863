/*
 * Filters a directory listing down to subdirectories whose names consist only of digits, as /proc
 * names its process directories.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

/** Kind 0: the numeric entries of /proc, one per process id. */
public final class ProcFileFilter implements FileFilter {
    public final int kind;

    public ProcFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        // An empty name would pass the digit loop with nothing to check, so it is rejected here,
        // along with anything that is not a directory.
        if (name.isEmpty() || !file.isDirectory()) return false;
        for (int i = 0; i < name.length(); i++) {
            if (!Character.isDigit(name.charAt(i))) return false;
        }
        return true;
    }
}
