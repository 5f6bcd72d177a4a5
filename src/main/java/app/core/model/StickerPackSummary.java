package app.core.model;

import java.util.ArrayList;
import java.util.List;

import app.sticker.model.Emojis;

/**
 * A sticker pack stored on the device, read from the contents.json of its folder under
 * filesDir/stickerpacks. Kept apart from StickerPack, the server's pack row, so the list can tell
 * the two apart.
 */
public class StickerPackSummary implements FeedItem {

    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    /**
     * Starts as an empty list rather than null.
     */
    public List<Emojis> stickers = new ArrayList<>();
    public boolean isWhitelisted;

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }

    @Override
    public List<Integer> getGenreIds() {
        // Packs carry no genres, so callers get null here, not an empty list.
        return null;
    }
}
