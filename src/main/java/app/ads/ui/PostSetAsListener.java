/*
 * Click handler for the optional set-as button of a PostItemViewHolder that animates the button
 * and reports action code 35 with the adapter position.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class PostSetAsListener implements View.OnClickListener {

    public final PostItemViewHolder owner;

    public PostSetAsListener(PostItemViewHolder holder)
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

                // The position is taken at click time, so it reflects the row's current place and
                // may be RecyclerView.NO_POSITION during removal.
                owner.listener.onItemAction(owner.getAdapterPosition(), 35);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
