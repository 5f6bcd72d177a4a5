package app.ads.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.lornerex.images.R;

/**
 * Resets the happy icon after its up_rotate bounce, so the next bounce starts from 0.
 */
public class HappyIconAnimatorListener extends AnimatorListenerAdapter {

    public final RatingViewHolder holder;

    public HappyIconAnimatorListener(RatingViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also runs after a cancel, so a bounce that is cut short is reset too.
        holder.itemView.findViewById(R.id.img_happy).setRotation(0);
    }
}
