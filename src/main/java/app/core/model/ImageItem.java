/*
 * ImageItem holds a picked image as a bitmap plus its source Uri, as a feed entry.
 */
package app.core.model;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

public class ImageItem implements FeedItem {
    public Bitmap bitmap = null;
    public Uri path;
    public boolean show_add = true;

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * Derived from bitmap alone: true until setBitmap stores a non-null bitmap; the show_add field
     * is not read here.
     */
    public boolean isShow_add() {
        if (this.bitmap == null) {
            return true;
        }
        return false;
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }

    public void setBitmap(Bitmap bitmap, Uri path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    public void setShow_add(boolean show_add) {
        this.show_add = show_add;
    }
}
