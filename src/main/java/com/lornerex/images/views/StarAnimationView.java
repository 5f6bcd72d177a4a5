package com.lornerex.images.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.lornerex.images.R;

/**
 * Stars (or the image set last) rising through the rating card. Pausing needs Animator.pause,
 * API 19, which is why the card looks this view up only from API 19.
 */
public class StarAnimationView extends View implements ValueAnimator.AnimatorUpdateListener {

    public static final int STARS = 8;

    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    public Drawable image;
    public float progress;

    public StarAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mutate() so that setAlpha in onDraw changes only this view's copy.
        image = ContextCompat.getDrawable(context, R.drawable.ic_star).mutate();
        // One full rise every 4 seconds, repeated until stopped.
        animator.setDuration(4000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
    }

    public boolean isPaused() {
        return animator.isPaused();
    }

    public void pause() {
        animator.pause();
    }

    // The card resumes the stars as soon as it is made, before anything has started them.
    public void resume() {
        // isStarted is false before the first start and after stop(). A resume() in that state
        // does nothing, so start() is called.
        if (animator.isStarted()) {
            animator.resume();
        } else {
            animator.start();
        }
    }

    public void setImage(int drawableRes) {
        image = ContextCompat.getDrawable(getContext(), drawableRes).mutate();
        invalidate();
    }

    /**
     * Starts the rise again from the bottom, when the card shows a chosen emoticon.
     */
    public void start() {
        // Calling start() on a running animator restarts it from 0.
        animator.start();
    }

    /**
     * Stops and clears the stars once the card has hidden them.
     */
    public void stop() {
        animator.cancel();
        // The reset and redraw clear the stars. onDraw draws nothing while the animator is not
        // started.
        progress = 0f;
        invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progress = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!animator.isStarted() || image == null) {
            return;
        }
        // Each star is a quarter of the shorter side.
        int size = Math.min(getWidth(), getHeight()) / 4;
        for (int i = 0; i < STARS; i++) {
            // each star has its own column and its own place in the cycle
            float phase = (progress + i / (float) STARS) % 1f;
            // (i * 3) % 8 gives 0, 3, 6, 1, 4, 7, 2, 5. That is every column once, and
            // neighbouring stars are never in neighbouring columns. Column 7 ends at the right
            // edge.
            int left = (getWidth() - size) * ((i * 3) % STARS) / (STARS - 1);
            // Phase 0 is the bottom, and the star rises as the phase grows.
            int top = (int) ((getHeight() - size) * (1f - phase));
            image.setBounds(left, top, left + size, top + size);
            // Fully opaque at the bottom, fading to transparent at the top.
            image.setAlpha((int) (255 * (1f - phase)));
            image.draw(canvas);
        }
    }
}
