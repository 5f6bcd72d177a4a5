/*
 * Handles a tap on an image card's share button: it plays the image_click animation on the tapped
 * view, then reports the holder's adapter position with action code 2, printing any exception
 * instead of passing it on.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class ImageShareClickListener implements View.OnClickListener {

    public final ImageViewHolder holder;

    public ImageShareClickListener(ImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            v.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.image_click));

            if (holder.listener != null) {
                holder.listener.onItemAction(holder.getAdapterPosition(), 2);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
