/*
 * Click handler for the like button of a PostItemViewHolder that animates the button and reports a
 * like or unlike code for the row.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class PostFavouriteListener implements View.OnClickListener {

    public final PostItemViewHolder owner;

    public PostFavouriteListener(PostItemViewHolder holder)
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

                // Sends 8 when the bound post is already liked and 7 otherwise; any exception,
                // including one from an unbound post, is dropped without printing.
                owner.listener.onItemAction(owner.getAdapterPosition(), owner.post.isLiked ? 8 : 7);
            }
        } catch (Exception e) {
             }
    }
}
