package unnamed;

import java.io.File;
import java.io.FileFilter;

/** Kind 11: YoloResultWriter's result files, yolo_*.json. */
public final class IndexedFileFilter implements FileFilter {
    public final int kind;

    public IndexedFileFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(File file) {
        String name = file.getName();
        return file.isFile() && name.startsWith("yolo_") && name.endsWith(".json");
    }
}
