/*
 * Runs the countdown on NativeAdActivity's skipButton. Each tick shows the remaining whole
 * seconds, and the finish sets the text to zero and hides the button.
 */
package app.ads;

import android.os.CountDownTimer;
import android.view.View;

import com.lornerex.images.R;
import com.lornerex.images.ads.NativeAdActivity;

public class SkipCountDown extends CountDownTimer {

    public final NativeAdActivity activity;

    public SkipCountDown(NativeAdActivity nativeAdActivity, long startTime, long interval) {
        super(startTime, interval);
        this.activity = nativeAdActivity;
    }

    @Override
    public void onFinish() {
        activity.skipButton.setText(activity.getString(R.string.skip) + " 0");
        activity.skipButton.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up by adding one to the truncated seconds, so 2500 ms left shows 3 and 999 ms
        // shows 1.
        String text = String.valueOf((millisUntilFinished / 1000) + 1);
        activity.skipButton.setText(text);

    }
}
