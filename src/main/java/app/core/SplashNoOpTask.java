/*
 * Runnable whose run does nothing; the activity argument is ignored.
 */
package app.core;

import com.lornerex.images.SplashActivity;

public class SplashNoOpTask implements Runnable {
    public SplashNoOpTask(SplashActivity activity) {
    }

    @Override
    public void run() {

    }
}
