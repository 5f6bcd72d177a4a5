/*
 * HomeSection describes a section of the home feed as a feed entry with a Parcelable form. Only
 * id, title and link cross a parcel; ps, is_fav, showInMain, the counters, index_path and genreIds
 * take their defaults on the receiving side.
 */
package app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeSection implements Parcelable, FeedItem {

    /**
     * Rebuilds a HomeSection through the Parcel constructor.
     */
    public static final Parcelable.Creator<HomeSection> CREATOR = new Parcelable.Creator<HomeSection>() {
        @Override
        public HomeSection createFromParcel(Parcel source) {
            return new HomeSection(source);
        }

        @Override
        public HomeSection[] newArray(int size) {
            return new HomeSection[size];
        }
    };
    public String id;
    public String title = "";
    public String link = null;
    /**
     * Sections default to image type 7.
     */
    public int imageType = 7;
    public String ps;
    public boolean is_fav = false;
    public List<Integer> genreIds;
    public String index_path = "";
    public int newCount = 0;
    public int images_count = 0;
    public boolean showInMain = false;

    public HomeSection() {
    }

    /**
     * Reads in the order writeToParcel writes: id, title, link.
     */
    public HomeSection(Parcel in) {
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

    /**
     * Returns the stored link as it is, which is null until set.
     */
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowInMain() {
        return showInMain;
    }

    public void setShowInMain(boolean showInMain) {
        this.showInMain = showInMain;
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
