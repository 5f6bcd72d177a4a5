/*
 * Handles a tap on an image row's save control. It plays the image_click animation, then reports
 * code 20 with the adapter position if a listener is set. Any exception is printed and the tap is
 * dropped.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class ImageSaveClickListener implements View.OnClickListener {
    public final ImageViewHolder holder;

    public ImageSaveClickListener(ImageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            view.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(),R.anim.image_click));
            if(holder.listener!=null)
                holder.listener.onItemAction(holder.getAdapterPosition(), 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
