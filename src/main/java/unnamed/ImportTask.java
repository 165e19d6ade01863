package unnamed;

import androidx.core.util.Consumer;

/**
 * The step that takes one picker result (a Uri or null) and imports it.
 */
public interface ImportTask extends Consumer<Object> {
}
