/*
 * Click handler that sends the holder's adapter position with action code 36 to its listener, and
 * does nothing when no listener is set.
 */
package app.ads.ui;

import android.view.View;

public class BackImageClickListener implements View.OnClickListener {

    public final ImageViewHolder host;

    public BackImageClickListener(ImageViewHolder viewHolder) {
        this.host = viewHolder;
    }
    @Override
    public void onClick(View view) {

        if (host.listener != null)
            host.listener.onItemAction(host.getAdapterPosition(), 36);

    }

}
