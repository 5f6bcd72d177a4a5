/*
 * A feed entry with no data of its own and null genre ids.
 */
package app.core.model;

import java.util.List;

public class PlaceholderItem implements FeedItem {
    public PlaceholderItem() {
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
