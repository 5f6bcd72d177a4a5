/*
 * Click handler for the category label of a PostItemViewHolder that animates the label and reports
 * action code 24, the same code CardCategoryListener sends.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class PostCategoryListener implements View.OnClickListener {

    public final PostItemViewHolder owner;

    public PostCategoryListener(PostItemViewHolder holder)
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
                // The position is looked up at click time and may be RecyclerView.NO_POSITION (-1)
                // while the row is being removed.
                owner.listener.onItemAction(owner.getAdapterPosition(), 24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
