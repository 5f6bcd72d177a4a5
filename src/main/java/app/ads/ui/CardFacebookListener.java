/*
 * Click handler for a PostViewHolder control that animates the tapped view and then reports action
 * code 6 with the holder's adapter position.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class CardFacebookListener implements View.OnClickListener {

    public final PostViewHolder owner;

    public CardFacebookListener(PostViewHolder holder)
    {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        try {
            view.startAnimation(
                    AnimationUtils.loadAnimation(owner.itemView.getContext(),
                            R.anim.image_click));


            // With no listener the animation still plays, but nothing is reported; the position is
            // read at click time, so it follows inserts and moves.
            if (owner.listener != null) {

                owner.listener.onItemAction(owner.getAdapterPosition(), 6);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
