/*
 * Handles a tap on an image card's comment button: it plays the image_click animation on the
 * tapped view, then reports the holder's current adapter position to its listener with action code
 * 16, printing any exception instead of passing it on.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class CommentClickListener implements View.OnClickListener {

    public final ImageViewHolder holder;

    public CommentClickListener(ImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            v.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.image_click));
            if (holder.listener != null) {
                holder.listener.onItemAction(holder.getAdapterPosition(), 16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
