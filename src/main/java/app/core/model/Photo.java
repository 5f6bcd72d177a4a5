/*
 * Photo is the main image feed entry. setData and setData2 fill it from a database map keyed by
 * upper-case names, getData builds a smaller reverse map, and the Parcel constructor and
 * writeToParcel move it between Android components. The two fill methods differ only in taking the
 * image URL from "URL" or "URL2". Helpers derive a Flickr photo id, a thumbnail URL and an aspect
 * ratio from the stored fields. DefaultPhoto extends it without adding fields.
 */
package app.core.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields marked @Exclude take part in parceling (except isSeen), but not in getData or setData.
 */
@IgnoreExtraProperties
public class Photo implements Parcelable, FeedItem {

    /**
     * Rebuilds a Photo through the Parcel constructor.
     */
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
    public int width = 0;
    public int height = 0;
    public int uses;
    public int likesCount;
    public int sharesCount;
    /**
     * Counts nothing in the database, since it is excluded there, but it is parceled.
     */
    @Exclude
    public int tries = 0;
    public String mp4 = "0";
    @Exclude
    public String title = "";
    public String url;
    public String id;
    public String cat_title;
    public String cat_id;
    public String extra1 = "0";
    public String extra2 = "0";
    /**
     * Starts as a Long 0; writeToParcel writes it with a Long cast, so it must still hold a Long
     * whenever the photo is parceled.
     */
    public Object create_date = 0L;
    public String extra3 = "0";
    @Exclude
    public int image_type = 6;
    public String bg = "#EFEFEF";
    public String tags = "";
    public List<Integer> genreIds;
    @Exclude
    public boolean isFav = false;
    @Exclude
    public boolean isNew = false;
    @Exclude
    public boolean isSeen = false;
    @Exclude
    public boolean isTop = false;
    @Exclude
    public int feed_order;


    public Photo() {
    }

    /**
     * Twenty-three values, read in the exact order writeToParcel writes them; changing one side
     * alone shifts every later field. create_date always comes back as a Long.
     */
    public Photo(Parcel in) {
        id = in.readString();
        cat_title = in.readString();
        url = in.readString();
        cat_id = in.readString();
        image_type = in.readInt();
        bg = in.readString();
        isFav = in.readByte() != 0;
        isNew = in.readByte() != 0;
        isTop = in.readByte() != 0;
        tags = in.readString();
        feed_order = in.readInt();
        tries = in.readInt();
        mp4 = in.readString();
        extra1 = in.readString();
        extra2 = in.readString();
        extra3 = in.readString();
        uses = in.readInt();
        likesCount = in.readInt();
        sharesCount = in.readInt();
        create_date = in.readLong();
        width = in.readInt();
        height = in.readInt();
        title = in.readString();
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public Object getCreate_date() {
        return create_date;
    }

    public void setCreate_date(Object create_date) {
        this.create_date = create_date;
    }

    /**
     * id must be numeric text, since it is written as a Long under "ID". The map leaves out width,
     * height and the Exclude fields, so a setData on it keeps the receiver's own size.
     */
    public Map<String, Object> getData() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("ID", Long.valueOf(id));
        result.put("TITLE", cat_title);
        result.put("CAT_ID", cat_id);
        result.put("BG", bg);
        result.put("URL", url);
        result.put("USES", uses);
        return result;
    }

    public void setData(Map<String, Object> data) {

        // ID must be stored as a Long and is kept as its decimal text, so 42 becomes "42".
        id = String.valueOf((long) data.get("ID"));
        cat_title = (String) data.get("TITLE");
        // title mirrors the category title.
        title = (String) data.get("TITLE");
        url = (String) data.get("URL");
        cat_id = (String) data.get("CAT_ID");
        // Optional keys: those that are absent keep the current values.
        if (data.containsKey("BG")) {
            bg = (String) data.get("BG");
        }
        if (data.containsKey("WIDTH")) {
            // Sizes arrive as Long and are narrowed to int.
            width = (int) (long) data.get("WIDTH");
        }
        if (data.containsKey("HEIGHT")) {
            height = (int) (long) data.get("HEIGHT");
        }
        // USES is read as a Long, or, when that cast fails, as a Double truncated toward zero, so
        // 7.9 gives 7; a null value or any other type leaves uses unchanged.
        if (data.containsKey("USES")) {
            if (data.get("USES") != null) {
                try {
                    uses = (int) (long) data.get("USES");
                } catch (ClassCastException e) {
                    try {
                        uses = (int) (double) data.get("USES");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Same steps as setData, but the image URL comes from "URL2".
     */
    public void setData2(Map<String, Object> items) {
        id = String.valueOf((long) items.get("ID"));
        cat_title = (String) items.get("TITLE");
        title = (String) items.get("TITLE");
        url = (String) items.get("URL2");
        cat_id = (String) items.get("CAT_ID");
        if (items.containsKey("BG")) {
            bg = (String) items.get("BG");
        }
        if (items.containsKey("WIDTH")) {
            width = (int) (long) items.get("WIDTH");
        }
        if (items.containsKey("HEIGHT")) {
            height = (int) (long) items.get("HEIGHT");
        }
        if (items.containsKey("USES")) {
            if (items.get("USES") != null) {
                try {
                    uses = (int) (long) items.get("USES");
                } catch (ClassCastException e) {
                    try {
                        uses = (int) (double) items.get("USES");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Integer division, so 300x200 gives 1; a photo with no height gives the argument.
     */
    @Exclude
    public int getRatio(int defaultRatio) {
        return height == 0 ? defaultRatio : width / height;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public int getFeed_order() {
        return feed_order;
    }

    public void setFeed_order(int feed_order) {
        this.feed_order = feed_order;
    }

    /**
     * Only URLs containing "staticflickr" qualify: it returns the last path segment up to its
     * first underscore, so a path ending "123_abc_b.jpg" gives "123". Other URLs give an empty
     * string.
     */
    public String getFlickrId() {
        if (url.contains("staticflickr")) {
            Uri parsed = Uri.parse(url);
            String name = parsed.getLastPathSegment();
            return name.split("_")[0];
        } else {
            return "";
        }
    }

    @Override
    public List<Integer> getGenreIds() {
        return genreIds;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImage_type() {
        return image_type;
    }

    public void setImage_type(int image_type) {
        this.image_type = image_type;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /**
     * For Flickr URLs it inserts "_m" before each ".jpg", so "x.jpg" becomes "x_m.jpg"; other URLs
     * are returned unchanged.
     */
    public String getThumbnail() {
        if (url.contains("staticflickr")) {
            return url.replace(".jpg", "_m.jpg");
        } else {
            return url;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getUses() {
        return uses;
    }

    public void setUses(int uses) {
        this.uses = uses;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public boolean isSeen() {
        return isSeen;
    }

    public void setSeen(boolean seen) {
        isSeen = seen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract with the Parcel constructor.
        dest.writeString(id);
        dest.writeString(cat_title);
        dest.writeString(url);
        dest.writeString(cat_id);
        dest.writeInt(image_type);
        dest.writeString(bg);
        dest.writeByte((byte) (isFav ? 1 : 0));
        dest.writeByte((byte) (isNew ? 1 : 0));
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeString(tags);
        dest.writeInt(feed_order);
        dest.writeInt(tries);
        dest.writeString(mp4);
        dest.writeString(extra1);
        dest.writeString(extra2);
        dest.writeString(extra3);
        dest.writeInt(uses);
        dest.writeInt(likesCount);
        dest.writeInt(sharesCount);
        dest.writeLong((Long) create_date);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(title);
    }

}
