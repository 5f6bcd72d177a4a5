/*
 * Click handler for the user name of a PostItemViewHolder that animates the name and reports
 * action code 9 with the adapter position.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class PostUserNameListener implements View.OnClickListener {

    public final PostItemViewHolder owner;

    public PostUserNameListener(PostItemViewHolder holder)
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

                // The code is the same as the avatar's, so both controls lead to the same handling
                // in the callback.
                owner.listener.onItemAction(owner.getAdapterPosition(), 9);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
