package app.core;

public final class AppConstants {

    public static final Boolean DEFAULT_FLAG = false;
    public static final Boolean FLAG_COPY = DEFAULT_FLAG;
    public static final Boolean FLAG_FROM_B;
    public static final Integer MAX_ITEMS;
    public static final Boolean ENABLED;
    public static final Integer TIMEOUT_MS;

    static {
        // These valueOf calls discard their results and only touch the Integer cache.
        Integer.valueOf(12);
        Integer.valueOf(25);
        // Same value as DEFAULT_FLAG, which is false.
        FLAG_FROM_B = FLAG_COPY;
        Integer.valueOf(100);
        Integer.valueOf(12);
        Integer.valueOf(25);
        MAX_ITEMS = 20;
        Integer.valueOf(16);
        ENABLED = true;
        TIMEOUT_MS = 1000;
    }
}
