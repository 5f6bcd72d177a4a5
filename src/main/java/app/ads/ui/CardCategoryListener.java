/*
 * Click handler for a PostViewHolder control that plays the image_click animation on the tapped
 * view, then reports action code 24 with the holder's adapter position.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class CardCategoryListener implements View.OnClickListener {

    public final PostViewHolder owner;

    public CardCategoryListener(PostViewHolder holder)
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

                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed; it is passed on unchanged.
                owner.listener.onItemAction(owner.getAdapterPosition(), 24);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
