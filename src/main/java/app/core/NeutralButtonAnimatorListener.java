package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.Button;

import com.lornerex.images.StartupActivity;

/**
 * Resets the exit dialog's "need your support" button after its up_rotate bounce, so it rests
 * upright.
 */
public class NeutralButtonAnimatorListener extends AnimatorListenerAdapter {
    public final Button button;

    public NeutralButtonAnimatorListener(StartupActivity activity, Button button) {
        this.button = button;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also runs after a cancel, so the button rests upright even when its
        // bounce is cut short.
        button.setRotation(0);
    }
}
