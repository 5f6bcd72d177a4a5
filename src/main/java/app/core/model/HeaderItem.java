/*
 * A feed header that holds a title and a description, with an optional action string.
 */
package app.core.model;

import java.util.List;

public class HeaderItem implements FeedItem {

    public String description;
    public String title;
    public String action;

    /**
     * This constructor leaves action null, so use the three-argument constructor when an action is
     * needed.
     */
    public HeaderItem(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public HeaderItem(String title, String description,String action) {
        this.title = title;
        this.description = description;
        this.action = action;
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
