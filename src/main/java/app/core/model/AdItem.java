/*
 * A feed entry for an ad slot; its only data is an ads type, which the constructor sets to 1.
 */
package app.core.model;

import java.util.List;

public class AdItem implements FeedItem {

    public int adsType;

    public AdItem()
    {
        adsType = 1;
    }

    public List<Integer> getGenreIds()
    {
        return null;
    }

    public void setGenreIds(List<Integer> genreIds) {
    }
}
