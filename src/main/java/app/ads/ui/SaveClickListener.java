/*
 * Handles the small image's save button: it plays image_click on the tapped view, then reports
 * code 20 with the holder's adapter position, printing any exception.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class SaveClickListener implements View.OnClickListener{
    public final SmallImageViewHolder holder;

    public SaveClickListener(SmallImageViewHolder holder) {
        this.holder = holder;
    }

    public void onClick(View v) {
        try {
            v.startAnimation(AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.image_click));
            if (holder.listener != null) {
                holder.listener.onItemAction(holder.getAdapterPosition(), 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
