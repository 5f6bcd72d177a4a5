/*
 * When run, looks up the view with the stored id in the rating holder's row and makes it visible;
 * the id must exist in that row.
 */
package app.ads.ui;

import android.view.View;

public class ShowViewRunnable implements Runnable {

    public final RatingViewHolder parent;
    public final int viewId;

    public ShowViewRunnable(RatingViewHolder parent, int viewId) {
        this.parent = parent;
        this.viewId = viewId;
    }

    @Override
    public void run() {
        parent.itemView.findViewById(viewId).setVisibility(View.VISIBLE);
    }
}
