/*
 * Static holder for app-wide flags and numeric limits, all fixed once when the class loads.
 */
package app.core;

public final class AppConstants {

    public static final Boolean DEFAULT_FLAG = false;
    public static final Boolean DEV_MODE = DEFAULT_FLAG;
    public static final Boolean LOG_ENABLED;
    public static final Integer MAX_ITEMS;
    public static final Boolean ENABLED;
    public static final Integer RANDOM_USES_BASE;

    static {
        // Follows DEV_MODE, which is DEFAULT_FLAG, so logging stays off.
        LOG_ENABLED = DEV_MODE;
        MAX_ITEMS = 20;
        ENABLED = true;
        RANDOM_USES_BASE = 1000;
    }
}
