/*
 * Animation callback for a RatingViewHolder's star view: once the animation ends, the star view is
 * made invisible, keeping its layout space, and stopped. Start and repeat do nothing.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that hides the image
 */
public class HideViewAnimationListener implements Animation.AnimationListener {

    public final RatingViewHolder owner;

    public HideViewAnimationListener(RatingViewHolder holder) {
        this.owner = holder;
    }

    public void onAnimationEnd(Animation animation) {
        // animation complete
        owner.starView.setVisibility(View.INVISIBLE);
        owner.starView.stop();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
