/*
 * GiphyImage is a feed entry for an animated GIF, filled by setData from a map of rendition URLs
 * and sizes, and passed between components as a Parcelable. setData strips query parts from each
 * URL and derives a preview URL from the cleaned original. Only the id, category title, five URLs
 * and title cross a parcel, so width, height, counters, share and like maps, preview_url and
 * genreIds return to their defaults after unparceling.
 */
package app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@IgnoreExtraProperties
public class GiphyImage implements Parcelable, FeedItem {

    /**
     * Rebuilds a GiphyImage through the Parcel constructor.
     */
    public static final Parcelable.Creator<GiphyImage> CREATOR = new Parcelable.Creator<GiphyImage>() {
        @Override
        public GiphyImage createFromParcel(Parcel source) {
            return new GiphyImage(source);
        }

        @Override
        public GiphyImage[] newArray(int size) {
            return new GiphyImage[size];
        }
    };
    /**
     * The 120x120 size stays whenever setData cannot read width and height.
     */
    public int width = 120;
    public int height = 120;
    public int uses;
    public String url;
    public String preview_url;
    /**
     * Excluded from the database mapping, yet still parceled.
     */
    @Exclude
    public String title = "";
    public Object create_date = 0L;
    @Exclude
    public int image_type = 6;
    public int sharesCount = 0;
    public Map<String, Boolean> shares = new HashMap<>();
    public int likesCount = 0;
    public Map<String, Boolean> likes = new HashMap<>();
    public String tags = "";
    public String id;
    public String cat_title;
    public String fixed_width_url;
    public String fixed_height_url;
    public String fixed_width_downsampled_url;
    public String fixed_height_downsampled_url;
    public List<Integer> genreIds;

    public GiphyImage() {
    }

    /**
     * Reads in writeToParcel's order: id, cat_title, url, the four rendition URLs, then title.
     */
    public GiphyImage(Parcel in) {
        id = in.readString();
        cat_title = in.readString();
        url = in.readString();
        fixed_width_url = in.readString();
        fixed_height_url = in.readString();
        fixed_width_downsampled_url = in.readString();
        fixed_height_downsampled_url = in.readString();
        title = in.readString();
    }

    @Override
    public List<Integer> getGenreIds() {
        return genreIds;
    }

    public void setData(Map<String, Object> data) {
        id = (String) data.get("id");
        cat_title = (String) data.get("cat_title");
        // title copies the category title.
        title = (String) data.get("cat_title");
        url = (String) data.get("original");

        // width and height must arrive as Long values; any failure, a missing key included, keeps
        // the current size and only prints the trace.
        try {
            long w = (long) data.get("width");
            long h = (long) data.get("height");
            width = (int) w;
            height = (int) h;
        } catch (Exception e) {

            e.printStackTrace();
        }


        // Keeps the text before the first "cid" and removes every "?", so "a/giphy.gif?cid=9"
        // becomes "a/giphy.gif". The four rendition URLs below follow the same rule.
        if (url.contains("?")) {
            url = url.split("cid")[0].replace("?", "");
        }
        fixed_height_url = (String) data.get("fixed_height");
        fixed_width_url = (String) data.get("fixed_width");

        fixed_width_downsampled_url = (String) data.get("fixed_width_downsampled");
        fixed_height_downsampled_url = (String) data.get("fixed_height_downsampled");

        if (fixed_width_downsampled_url.contains("?")) {
            fixed_width_downsampled_url = fixed_width_downsampled_url.split("cid")[0].replace("?", "");
        }
        if (fixed_height_downsampled_url.contains("?")) {
            fixed_height_downsampled_url = fixed_height_downsampled_url.split("cid")[0].replace("?", "");
        }
        if (fixed_width_url.contains("?")) {
            fixed_width_url = fixed_width_url.split("cid")[0].replace("?", "");
        }
        if (fixed_height_url.contains("?")) {
            fixed_height_url = fixed_height_url.split("cid")[0].replace("?", "");
        }


        // Derived from the cleaned url: "a/giphy.gif" gives "a/giphy-preview.gif", and a url
        // without "giphy.gif" is copied unchanged.
        preview_url = url.replace("giphy.gif", "giphy-preview.gif");

    }

    public void setGenreIds(List<Integer> genreIds) {
        this.genreIds = genreIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cat_title);
        dest.writeString(url);
        dest.writeString(fixed_width_url);
        dest.writeString(fixed_height_url);
        dest.writeString(fixed_width_downsampled_url);
        dest.writeString(fixed_height_downsampled_url);
        dest.writeString(title);
    }
}
