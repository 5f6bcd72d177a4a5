/*
 * Handles a tap on the favourite button. It plays the image_click animation, then reports code 8
 * if the holder's photo is already a favourite and code 7 if it is not. Any exception, such as one
 * from a null item, is dropped without logging.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class FavClickListener implements View.OnClickListener {

    public final ImageViewHolder holder;

    public FavClickListener(ImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            v.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.image_click));


            if (holder.listener != null) {
                if (holder.item.isFav) {
                    holder.listener.onItemAction(holder.getAdapterPosition(), 8);
                } else {
                    holder.listener.onItemAction(holder.getAdapterPosition(), 7);
                }
            }
        } catch (Exception ex) {
        }
    }
}
