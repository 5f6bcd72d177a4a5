/*
 * Click handler for the avatar of a PostItemViewHolder that animates the avatar and reports action
 * code 9 with the adapter position.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class PostUserLogoListener implements View.OnClickListener {

    public final PostItemViewHolder owner;

    public PostUserLogoListener(PostItemViewHolder holder)
    {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            view.startAnimation(
                    AnimationUtils.loadAnimation(owner.itemView.getContext(),
                            R.anim.image_click));


            if (owner.listener != null) {

                // PostUserNameListener sends the same code 9, so the callback cannot tell an
                // avatar tap from a name tap.
                owner.listener.onItemAction(owner.getAdapterPosition(), 9);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
