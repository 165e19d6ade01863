/*
 * Holds an ActivityResultLauncher and a fixed String input. Each launch() call starts the launcher
 * with that same input.
 */
package unnamed;

import androidx.activity.result.ActivityResultLauncher;

public final class LaunchAction {
    public final ActivityResultLauncher<String> launcher;
    public final String input;

    public LaunchAction(ActivityResultLauncher<String> launcher, String input) {
        this.launcher = launcher;
        this.input = input;
    }

    public final void launch() {
        this.launcher.launch(this.input);
    }
}
