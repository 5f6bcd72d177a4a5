/*
 * A feed entry with a title and description set at construction, and null genre ids.
 */
package app.core.model;

import java.util.List;

public class TitleDescription implements FeedItem {
    public String title;
    public String description;

    public TitleDescription(String title, String description) {
        this.title = title;
        this.description = description;
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
