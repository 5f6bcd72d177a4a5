/*
 * Receives load events from the native AdLoader built by NativeAdManager. Failures are only
 * reported to Crashlytics and the debug log, with no retry. A successful load removes any pending
 * stopChecker callback from the owner's shared handler.
 */
package app.ads;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;

import app.core.util.DebugLog;

public class NativeAdListener extends AdListener {

    public final NativeAdManager owner;

    public NativeAdListener(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Crashlytics.log("Native ads onAdFailedToLoad");
        DebugLog.logVerbose("Unified Native Adv Error Code " + errorCode, "The previous native ad failed to load. Attempting to load another.");

    }

    @Override
    public void onAdLoaded() {
        // Any exception is printed and swallowed, so this SDK callback never throws.
        try {
            Crashlytics.log("Native ads Loaded");
            DebugLog.logVerbose("Native ads Loaded");
            this.owner.handler.removeCallbacks(this.owner.stopChecker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
