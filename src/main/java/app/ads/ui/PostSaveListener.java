/*
 * Click handler for the save button of a PostItemViewHolder that animates the button and reports
 * action code 20 with the adapter position.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class PostSaveListener implements View.OnClickListener {

    public final PostItemViewHolder owner;

    public PostSaveListener(PostItemViewHolder holder)
    {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            view.startAnimation(
                    AnimationUtils.loadAnimation(owner.itemView.getContext(),
                            R.anim.image_click));


            // Without a listener the animation still plays and nothing is reported; exceptions
            // from either step are printed and dropped.
            if (owner.listener != null) {
                owner.listener.onItemAction(owner.getAdapterPosition(), 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
