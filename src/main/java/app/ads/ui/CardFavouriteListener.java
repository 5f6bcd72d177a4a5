/*
 * Click handler for the favourite control of a PostViewHolder that animates the tapped view and
 * reports either code 8 or code 7 for the row.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class CardFavouriteListener implements View.OnClickListener {

    public final PostViewHolder owner;

    public CardFavouriteListener(PostViewHolder holder)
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

                // The code depends on the bound item's isFav flag: 8 when it is already set, 7
                // otherwise. Exceptions here, including a missing item, are discarded without
                // printing.
                if (owner.item.isFav)
                    owner.listener.onItemAction(owner.getAdapterPosition(), 8);
                else
                    owner.listener.onItemAction(owner.getAdapterPosition(), 7);

            }
        } catch (Exception e) {
             }
    }
}
