/*
 * Handles the small image's share button: it plays image_click on the tapped view, then reports
 * code 2, the same code the full card's share uses, printing any exception.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class ShareClickListener implements View.OnClickListener{
    public final SmallImageViewHolder holder;

    public ShareClickListener(SmallImageViewHolder holder) {
        this.holder = holder;
    }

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
