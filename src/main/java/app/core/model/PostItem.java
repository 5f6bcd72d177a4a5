/*
 * A single post in the feed, with its author, text, font and colour, likes, tag, creation date and
 * image size. setData fills it from a map keyed by upper-case names such as POST_TEXT, and getData
 * builds such a map back. isMine, isLiked, width and height are left out of both maps and travel
 * only through parcels. The Parcel constructor and writeToParcel must handle the fields in the
 * same order. create_date may hold a Timestamp after setData but comes back from a parcel as a
 * Long.
 */
package app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.firebase.Timestamp;

public class PostItem implements FeedItem , Parcelable
{

    public String user_id;
    public String user_name;
    public String user_logo;
    public String post_image;

    public String post_id;
    public String post_text;
    public String font;
    public String color;
    public long likes;

    public String post_tag;
    public String post_tag_id;
    /**
     * Holds a Timestamp after setData, a Long after unparceling, or null when it was never set.
     */
    public Object create_date;

    public boolean isMine;
    public boolean isLiked;

    public int width,height;

    /*
    * Constructor
    * */
    public PostItem() {


        // These defaults (font2.otf, black text, zero likes, zero size) survive setData when the
        // map has no FONT, COLOR or LIKES key.
        isMine =false;
        font = "font2.otf";
        color = "#000000";
        isLiked = false;
        likes = 0;
        width = 0;
        height = 0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one method
     * must be added at the same position in the other.
     */
    public PostItem(Parcel in) {
        user_id = in.readString();
        user_name = in.readString();
        user_logo = in.readString();
        post_image = in.readString();
        post_id = in.readString();
        post_text = in.readString();
        font = in.readString();
        color = in.readString();
        likes = in.readLong();
        create_date = in.readLong();
        isMine = in.readByte() != 0;
        post_tag = in.readString();
        post_tag_id = in.readString();
        isLiked = in.readByte() != 0;
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<PostItem> CREATOR = new Creator<PostItem>() {
        @Override
        public PostItem createFromParcel(Parcel in) {
            return new PostItem(in);
        }

        @Override
        public PostItem[] newArray(int size) {
            return new PostItem[size];
        }
    };

    /*
    * Get data
    * */
    public Map<String, Object> getData()
    {
        // CREATE_DATE is passed through unchanged, so it may be a Timestamp, a Long or null.
        Map<String, Object> data = new HashMap<>();

        data.put("USER_NAME", user_name);
        data.put("USER_LOGO", user_logo);
        data.put("POST_TEXT", post_text);
        data.put("USER_ID", user_id);
        data.put("FONT", font);
        data.put("LIKES", likes);
        data.put("COLOR", color);
        data.put("POST_IMAGE", post_image);
        data.put("POST_TAG", post_tag);
        data.put("POST_TAG_ID", post_tag_id);
        data.put("POST_ID", post_id);
        data.put("CREATE_DATE", create_date);
        return  data;
    }

    public void setData(Map<String, Object> data)
    {

        post_text = (String) data.get("POST_TEXT");
        user_id  = (String) data.get("USER_ID");
        user_name = (String) data.get("USER_NAME");
        // USER_NAME must be present and non-null, because replaceAll is called on it. Newlines and
        // surrounding spaces are removed from the name.
        user_name = user_name.replaceAll("\n", "").trim();
        user_logo = (String) data.get("USER_LOGO");
        if (data.containsKey("LIKES"))
        {
            // The stored value must be a boxed Long; an Integer would fail this cast.
            likes = (long) data.get("LIKES");
        }
        // Assigned even when the key is absent, which leaves null. Any value that is not a
        // Timestamp throws a ClassCastException.
        create_date = (Timestamp) data.get("CREATE_DATE");
        if (data.containsKey("COLOR"))
        {
            color = (String) data.get("COLOR");
        }
        if (data.containsKey("FONT"))
        {
            font = (String) data.get("FONT");
        }

        post_image = (String) data.get("POST_IMAGE");
        post_tag = (String) data.get("POST_TAG");
        post_tag_id = (String) data.get("POST_TAG_ID");
        // When the map has no POST_ID key, post_id keeps whatever value it already had.
        if (data.containsKey("POST_ID"))
        {
            post_id = (String) data.get("POST_ID");
        }

    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeString(user_logo);
        dest.writeString(post_image);
        dest.writeString(post_id);
        dest.writeString(post_text);
        dest.writeString(font);
        dest.writeString(color);
        dest.writeLong(likes);
        // A server date (Timestamp) goes as its milliseconds and a missing one as 0.
        dest.writeLong(create_date instanceof Timestamp ? ((Timestamp) create_date).toDate().getTime()
                : create_date == null ? 0L : (Long) create_date);
        // Each boolean is written as one byte, 1 for true and 0 for false, which the parcel
        // constructor reads as non-zero.
        dest.writeByte((byte) (isMine ? 1 : 0));
        dest.writeString(post_tag);
        dest.writeString(post_tag_id);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
