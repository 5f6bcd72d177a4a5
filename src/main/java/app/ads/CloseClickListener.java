/*
 * Closes the native ad screen when tapped. It stops the activity's countdown timer if one exists,
 * sets result code 123 for the caller and then finishes the activity.
 */
package app.ads;

import android.view.View;

import com.lornerex.images.ads.NativeAdActivity;

public class CloseClickListener implements View.OnClickListener {

    public final NativeAdActivity activity;

    public CloseClickListener(NativeAdActivity nativeAdActivity) {
        this.activity = nativeAdActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.countDownTimer != null) {
            this.activity.countDownTimer.cancel();
        }
        activity.setResult(123);
        activity.finish();
    }
}
