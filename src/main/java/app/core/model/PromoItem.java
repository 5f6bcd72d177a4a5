/*
 * A feed entry with no data of its own and no genre ids.
 */
package app.core.model;

import java.util.List;

public class PromoItem implements FeedItem {

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
