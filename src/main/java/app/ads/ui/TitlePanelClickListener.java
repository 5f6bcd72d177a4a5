/*
 * Reports a tap on an image row's title panel as code 36 with the adapter position, and does
 * nothing when no listener is set.
 */
package app.ads.ui;

import android.view.View;

public class TitlePanelClickListener implements View.OnClickListener {
    public final ImageViewHolder holder;

    public TitlePanelClickListener(ImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.listener != null)
            holder.listener.onItemAction(holder.getAdapterPosition(), 36);
    }
}
