/*
 * A topic entry with an image, text, an id and a selection flag that starts as false. It is
 * Parcelable, and the Parcel constructor reads the fields in the order writeToParcel writes them:
 * image, text, the selected byte, then the id.
 */
package app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SelectableTopic implements FeedItem , Parcelable {

    public String topic_image;
    public String topic_text;
    public String topic_id;
    public boolean selected;

    /**
     * Leaves topic_id null; only the Parcel constructor or a direct assignment sets it.
     */
    public SelectableTopic(String topic_image, String topic_text) {
        this.topic_image = topic_image;
        this.topic_text = topic_text;
        selected = false;
    }

    public SelectableTopic() {
        selected = false;
    }

    public SelectableTopic(Parcel in) {
        topic_image = in.readString();
        topic_text = in.readString();
        // A non-zero byte means selected, to match the 1 or 0 that writeToParcel writes.
        selected = in.readByte() != 0;
        topic_id = in.readString();
    }

    public static final Creator<SelectableTopic> CREATOR = new Creator<SelectableTopic>() {
        @Override
        public SelectableTopic createFromParcel(Parcel in) {
            return new SelectableTopic(in);
        }

        @Override
        public SelectableTopic[] newArray(int size) {
            return new SelectableTopic[size];
        }
    };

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
        dest.writeString(topic_image);
        dest.writeString(topic_text);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(topic_id);
    }
}
