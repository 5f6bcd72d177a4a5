/*
 * Counterpart of the hide listener: when the animation starts, it sets the star view's image to
 * the given resource, makes the view visible and starts it, so the star shows for the whole
 * animation. End and repeat do nothing.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that shows the image
 */
public class ImageShowAnimationListener implements Animation.AnimationListener {

    public final RatingViewHolder owner;
    public final int imageResId;

    public ImageShowAnimationListener(RatingViewHolder holder, int imageResId) {
        this.owner = holder;
        this.imageResId = imageResId;
    }

    public void onAnimationEnd(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        owner.starView.setImage(imageResId);
        owner.starView.setVisibility(View.VISIBLE);
        owner.starView.start();
    }
}
