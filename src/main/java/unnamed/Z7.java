package unnamed;

/**
 * Order of a file-tree walk, as kotlin.io.FileWalkDirection: a directory before its contents
 * (TOP_DOWN) or after them (BOTTOM_UP).
 */
public enum Z7 {
    TOP_DOWN,
    BOTTOM_UP
}
