/*
 * A feed entry that carries a user's name, logo and id.
 */
package app.core.model;

import java.util.List;

import app.core.util.AppUtils;

public class EmptyItem implements FeedItem
{

    public String user_name;
    public String user_logo;
    public String user_id;

    public EmptyItem()
    {
        user_name = "";
        user_logo = "";
        user_id = "";
        // Name and logo are read from stored settings through AppUtils.getString, with "" as the
        // fallback, and user_id keeps "".
        user_name = AppUtils.getString("user_name", "");
        user_logo = AppUtils.getString("user_logo", "");
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
