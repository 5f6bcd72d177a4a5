package app.stickers;

/**
 * Which local packs to list: the ones made on the device with StickerPackCreateActivity, or the
 * downloaded ones.
 */
public enum PackListType {
    /**
     * StickerPackCreateActivity gives new packs ids that start with
     * StickerPackLoader.PERSONAL_PREFIX.
     */
    PERSONAL,
    NONPERSONAL
}
