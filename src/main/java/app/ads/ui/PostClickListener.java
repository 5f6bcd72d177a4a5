package app.ads.ui;

import android.view.View;

/**
 * Click handler for a tap on the post card; reports code 1 with the holder's position.
 */
public class PostClickListener implements View.OnClickListener{

    public final PostItemViewHolder holder;

    public PostClickListener(PostItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // No callback means the click is ignored.
        if (this.holder.listener != null) {
            // The position is read at tap time, so it follows the row after recycling.
            this.holder.listener.onItemAction(this.holder.getAdapterPosition(), 1);
        }
    }
}
