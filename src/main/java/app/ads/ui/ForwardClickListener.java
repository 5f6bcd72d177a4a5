package app.ads.ui;

import android.view.View;

/**
 * Click handler for a post's forward action; reports code 1 with the holder's position.
 */
public class ForwardClickListener implements View.OnClickListener{

    public final PostViewHolder2 holder;

    public ForwardClickListener(PostViewHolder2 holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // No callback means the click is ignored.
        if (this.holder.listener != null) {
            this.holder.listener.onItemAction(this.holder.getAdapterPosition(), 1);
        }
    }
}
