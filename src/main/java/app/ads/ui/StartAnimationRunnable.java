/*
 * Runnable that starts a given animation on a RatingViewHolder's star view when run, so the start
 * can be posted for later. Any exception, such as one from a null star view, is printed and
 * dropped.
 */
package app.ads.ui;

import android.view.animation.Animation;

/**
 * Runnable that starts the given animation on the star view
 */
public class StartAnimationRunnable implements Runnable {

    public final Animation animation;
    public final RatingViewHolder owner;

    public StartAnimationRunnable(RatingViewHolder holder, Animation animation) {
        this.owner = holder;
        this.animation = animation;
    }

    @Override
    public void run() {
        try {
            owner.starView.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
