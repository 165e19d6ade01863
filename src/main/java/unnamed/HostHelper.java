package unnamed;

import androidx.fragment.app.FragmentManager;

/**
 * The fragment manager an ActivityHostDelegate owns.
 */
public final class HostHelper extends FragmentManager {
}
