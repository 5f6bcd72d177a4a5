/*
 * Handles interstitial ad events for a FullAdManager, mostly to retry failed loads. When a load
 * fails and the network is available, it asks the owner for another request. Retries are capped by
 * the persisted full_tries counter, which FullAdManager and FullAdPreloader also reset. A
 * successful load sets that counter back to zero, and the other events only log.
 */
package app.ads;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;

import app.core.util.AppUtils;
import app.core.util.DebugLog;

public class FullAdListener extends AdListener {

    public final FullAdManager owner;

    public FullAdListener(FullAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdOpened() {
        DebugLog.logVerbose("full_interstitial", "onAdOpened");
        Crashlytics.log("Full ads onAdOpened");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Any exception from the storage, network or request calls is printed and swallowed, so
        // this callback never throws.
        try {
            Crashlytics.log("Full ads onAdFailedToLoad");
            DebugLog.logVerbose("full_interstitial onAdFailedToLoad", errorCode);
            if (AppUtils.isNetworkAvailable()) {
                int tries = AppUtils.getInt("full_tries", 0);
                // Starting from 0, consecutive failures trigger retries at counts 1, 2 and 3. The
                // fourth failure in a row stops retrying until something resets full_tries.
                if (tries < 3) {
                    tries++;
                    AppUtils.saveInt("full_tries", tries);
                    owner.requestAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        // Code to be executed when the user is about to return
        // to the app after tapping on an ad.
        DebugLog.logVerbose("full_interstitial", "onAdClosed");
    }


    @Override
    public void onAdLoaded() {
        Crashlytics.log("Full ads onAdLoaded");
        // Resetting here gives the next failure streak a full budget of three retries.
        AppUtils.saveInt("full_tries", 0);
        DebugLog.logVerbose("full_interstitial", "onAdLoaded");
        // Code to be executed when an ad finishes loading.
    }

}
