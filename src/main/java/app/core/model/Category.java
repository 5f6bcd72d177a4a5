/*
 * Category is a feed entry for an image category, mapped to and from a Firebase database record
 * and passed between Android components as a Parcelable. Only id, title and link cross a parcel,
 * so every other field returns to its default on the receiving side. Fields marked Exclude are
 * left out of the database mapping and exist only in memory. The image address comes from getLink,
 * which derives it from id.
 */
package app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class Category implements Parcelable, FeedItem {

    /**
     * Rebuilds a Category through the Parcel constructor, which reads back the three strings that
     * writeToParcel writes.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
    public String id;
    public String title = "";
    public String link = null;
    public List<Integer> genreIds;
    public long pos = 0;
    /**
     * Excluded from the database mapping, and not parceled either.
     */
    @Exclude
    public List<String> images = new ArrayList<>();
    public int imageType = 1;
    public boolean is_fav = false;
    public boolean isVisible = false;
    public String index_path = "";
    public int newCount = 0;
    public int images_count = 0;
    /**
     * Neither stored in the database nor parceled, so it lives only on this instance.
     */
    @Exclude
    public boolean showAsTopic;

    /**
     * id starts as "0", so getLink never embeds a null id for an instance built this way.
     */
    public Category() {
        id = "0";
    }

    /**
     * Reads must follow writeToParcel's order: id, title, then link.
     */
    public Category(Parcel in) {
        id = in.readString();
        title = in.readString();
        link = in.readString();
    }

    @Override
    public List<Integer> getGenreIds() {
        return genreIds;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImages_count() {
        return images_count;
    }

    public void setImages_count(int images_count) {
        this.images_count = images_count;
    }

    public String getIndex_path() {
        return index_path;
    }

    public void setIndex_path(String index_path) {
        this.index_path = index_path;
    }

    /**
     * Builds the address from id alone and ignores the link field: id "12" gives the fixed prefix
     * followed by "c12.jpg".
     */
    public String getLink() {
        return CommonUtils.appendTwo(CommonUtils.newBuilder("http://cdn.example/ar_new/cats/c"), id, ".jpg");
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public long getPos() {
        return pos;
    }

    public void setPos(long pos) {
        this.pos = pos;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public boolean isShowAsTopic() {
        return showAsTopic;
    }

    public void setShowAsTopic(boolean showAsTopic) {
        this.showAsTopic = showAsTopic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the stored link field, not the address getLink derives.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(link);
    }

    public void setGenreIds(List<Integer> genreIds) {
        this.genreIds = genreIds;
    }
}
