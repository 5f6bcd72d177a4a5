/*
 * Holds a second interstitial that is loaded once and that FullAdManager.tryShow tries before its
 * own. load stores the application context, stops when full_status is off, resets the shared
 * full_tries counter, creates the interstitial and issues one request. No listener is attached
 * here, so a failed load is not retried by this class.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.core.util.AppUtils;
import app.core.util.DebugLog;

public class FullAdPreloader {

    public static final FullAdPreloader INSTANCE = new FullAdPreloader();
    public Context context;
    public InterstitialAd interstitial = null;

    public void load(Context application) {

        context = application.getApplicationContext();

        if (!AppUtils.getBoolean("full_status", true)) {
            return;
        }
        if (context == null)
            return;
        AppUtils.saveInt("full_tries", 0);

        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID_1");
        try {
            // Load ads into Interstitial Ads
            AdRequest adRequest = AppUtils.buildAdRequest();
            if (!interstitial.isLoaded() && !interstitial.isLoading()) {  // If the ad was already loaded, Don't request.
                interstitial.loadAd(adRequest);
            } else {
                DebugLog.logVerbose("Full ads loading");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showIfLoaded() {
        try {
            // Shows the ad only after loading has finished. When the ad is null or not loaded, the
            // call does nothing.
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
