package unnamed;

/**
 * Target size and position of the floating web window, worked out again when the screen rotates
 * and applied by RunnableTask kind 10.
 */
public final class WindowGeometry {
    public final int width;
    public final int height;
    public final int x;
    public final int y;

    public WindowGeometry(int width, int height, int x, int y) {
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
    }
}
