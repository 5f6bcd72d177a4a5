/*
 * Runnable that, when run, calls SplashActivity.setupAds on the activity it was created with.
 */
package app.core;

import com.lornerex.images.SplashActivity;

public class SplashFinishTask implements Runnable {
    public final SplashActivity activity;

    public SplashFinishTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SplashActivity.setupAds(activity);
    }
}
