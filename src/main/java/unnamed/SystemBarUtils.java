/*
 * Static helpers that turn the light appearance of the status or navigation bars on or off through
 * a WindowInsetsController.
 */
package unnamed;

import android.view.WindowInsetsController;

/**
 * The second argument is the mask, so only those bits change. A value of 0 clears that bit.
 */
public abstract class SystemBarUtils {
    /**
     * WindowInsetsController exists from API 30, so every helper here needs that level before it
     * is called.
     */
    public static void setLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void clearLightStatusBars(WindowInsetsController windowInsetsController) {
        // With 0 as the value and the status-bar flag as the mask, the navigation-bar appearance
        // is left untouched.
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void clearLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
