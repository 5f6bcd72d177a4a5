/*
 * A feed entry with no data and null genre ids.
 */
package app.core.model;

import java.util.List;

public class BlankItem implements FeedItem {

    public BlankItem() {
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
