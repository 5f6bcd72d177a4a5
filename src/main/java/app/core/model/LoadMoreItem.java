/*
 * A feed entry with no fields, made Parcelable through an empty parcel round trip.
 */
package app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LoadMoreItem implements FeedItem, Parcelable
{

    /**
     * Reads nothing from the parcel, to match writeToParcel, which writes nothing. If a field is
     * ever added, both methods must read and write it at the same position.
     */
    public LoadMoreItem(Parcel in) {

    }

    public static final Creator<LoadMoreItem> CREATOR = new Creator<LoadMoreItem>() {
        @Override
        public LoadMoreItem createFromParcel(Parcel in) {
            return new LoadMoreItem(in);
        }

        @Override
        public LoadMoreItem[] newArray(int size) {
            return new LoadMoreItem[size];
        }
    };

    public LoadMoreItem()
    {

    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no data, so the parcel constructor has nothing to read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
