package unnamed;

import android.view.View;

/**
 * The clear-text icon of a text field: shown while active, hidden otherwise.
 */
public final class SearchController {
    public final View icon;

    public SearchController(View icon) {
        this.icon = icon;
    }

    public void setActive(boolean active) {
        icon.setAlpha(active ? 1.0f : 0.0f);
        icon.setVisibility(active ? View.VISIBLE : View.GONE);
    }
}
