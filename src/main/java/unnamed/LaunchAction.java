package unnamed;

/**
 * Holds a launcher together with its input so the launch can be fired later with exactly that
 * input.
 */
public final class LaunchAction extends ra {
    public final androidx.activity.result.a launcher;
    public final String input;

    public LaunchAction(androidx.activity.result.a launcher, String input, ra marker) {
        this.launcher = launcher;
        this.input = input;
    }

    public final void launch() {
        this.launcher.f(this.input);
    }
}
