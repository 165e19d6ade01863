package unnamed;

import java.util.WeakHashMap;

/**
 * View helper state: the animators held per view.
 */
public final class vk {
    public static final WeakHashMap a = new WeakHashMap();

    private vk() {
    }
}
