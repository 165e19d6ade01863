package unnamed;

/**
 * Order of a file-tree walk, as kotlin.io.FileWalkDirection. TreeWalker only walks bottom-up: a
 * directory after its contents.
 */
public enum Z7 {
    BOTTOM_UP
}
