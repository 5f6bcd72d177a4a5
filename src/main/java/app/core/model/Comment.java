/*
 * Comment holds one user comment on an item as a feed entry. setData fills it from a database
 * document map, getData builds the map written back, and the Parcel methods carry it between
 * Android components. create_date is a Firebase Timestamp after setData but a Long of milliseconds
 * after unparceling, so readers must handle both types. Only the fields in getData reach the
 * written map; isMine and likes never do.
 */
package app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.Timestamp;

import app.core.util.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Comment implements FeedItem, Parcelable {

    /**
     * Rebuilds a Comment through the Parcel constructor.
     */
    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
    public boolean isMine = false;
    public String user_id;
    public String user_name;
    public String image_id;
    public String item_id;
    public String item_text;
    public String user_logo;
    /**
     * These defaults stay in place when setData's map omits color or font.
     */
    public String color = "#000000";
    public String font = "font2.otf";
    /**
     * Declared as Object because it may hold a Timestamp or a Long.
     */
    public Object create_date;
    public long likes = 0;

    public Comment() {
    }

    /**
     * Field order must mirror writeToParcel exactly; create_date always comes back as a Long, so a
     * Timestamp turns into its epoch milliseconds after a round trip.
     */
    public Comment(Parcel in) {
        user_id = in.readString();
        user_name = in.readString();
        user_logo = in.readString();
        image_id = in.readString();
        item_id = in.readString();
        item_text = in.readString();
        font = in.readString();
        color = in.readString();
        likes = in.readLong();
        create_date = in.readLong();
        isMine = in.readByte() != 0;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Object getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Object create_date) {
        this.create_date = create_date;
    }

    /**
     * Builds the map for writing a comment: seven keys, with a device id under "UID"; likes,
     * create_date, image_id, item_id and isMine are not included.
     */
    public Map<String, Object> getData() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("user_name", user_name);
        result.put("user_logo", user_logo);
        result.put("item_text", item_text);
        result.put("user_id", user_id);
        result.put("font", font);
        result.put("color", color);
        result.put("UID", AppUtils.getAndroidId());
        return result;
    }

    public void setData(Map<String, Object> data) {

        item_text = (String) data.get("item_text");
        user_id = (String) data.get("user_id");
        user_name = (String) data.get("user_name");
        // Removes every newline, then surrounding whitespace, so "Ann\n " becomes "Ann".
        user_name = user_name.replaceAll("\n", "").trim();
        user_logo = (String) data.get("user_logo");
        // likes must be present and stored as a Long for this cast.
        likes = (long) data.get("likes");
        // Here create_date becomes a Timestamp, not a Long.
        create_date = (Timestamp) data.get("create_date");
        // color and font are optional keys; when absent, the current values are kept.
        if (data.containsKey("color")) {
            color = (String) data.get("color");
        }
        if (data.containsKey("font")) {
            font = (String) data.get("font");
        }

    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getImage_id() {
        return image_id;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_text() {
        return item_text;
    }

    public void setItem_text(String item_text) {
        this.item_text = item_text;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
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
        dest.writeString(image_id);
        dest.writeString(item_id);
        dest.writeString(item_text);
        dest.writeString(font);
        dest.writeString(color);
        dest.writeLong(likes);
        // A server date (Timestamp) goes as its milliseconds and a missing one as 0.
        dest.writeLong(create_date instanceof Timestamp ? ((Timestamp) create_date).toDate().getTime()
                : create_date == null ? 0L : (Long) create_date);
        // isMine goes as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isMine ? 1 : 0));
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
