/*
 * Counts user clicks and decides when to show a full-screen ad. It prefers the preloaded
 * interstitial held by FullAdPreloader, then its own interstitial, then the native ad activity if
 * native ads are pooled. load must run first: it stores the context, creates the interstitial that
 * requestAd and the show methods use, and does none of this when full_status is off.
 * FullAdListener drives load retries through the shared full_tries counter.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lornerex.images.ads.NativeAdActivity;

import app.core.util.AppUtils;
import app.core.util.DebugLog;

public class FullAdManager {

    public static final FullAdManager INSTANCE = new FullAdManager();

    public static String suffix = ".cf.";

    public Context context;
    public InterstitialAd interstitial = null;

    /**
     * Compared against the clicks_to_show_full_ads setting. load sets it to that setting minus
     * one, so the first tryShow call after load already reaches the threshold.
     */
    public int clickCount = 4;

    public void load(Context application) {

        context = application.getApplicationContext();

        if (!AppUtils.getBoolean("full_status", true)) {
            return;
        }

        if (context == null)
            return;
        /**Click num to show full screen ad**/
        clickCount = AppUtils.getInt("clicks_to_show_full_ads", 5) - 1;
        AppUtils.saveInt("full_tries", 0);

        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID_2");
        interstitial.setAdListener(new FullAdListener(this));

        requestAd();
    }

    /**
     * Call once per click; it returns true only when an ad or the native activity was shown.
     * Example with the setting at 5: after a show the count is -1, and the next clicks bring it to
     * 0, 1, 2, 3, 4, 5. At 3 (that is, 5 minus 2) a fresh request prefetches an ad, and at 5, the
     * sixth click, a show is attempted.
     */
    public boolean tryShow() {
        try {
            clickCount++;
            DebugLog.logVerbose("Clicks", clickCount);
            if (clickCount >= AppUtils.getInt("clicks_to_show_full_ads", 5)) {
                // The reset happens before any show attempt, so the count starts over even when no
                // ad is ready and false is returned.
                clickCount = -1;
                if (FullAdPreloader.INSTANCE.interstitial != null && FullAdPreloader.INSTANCE.interstitial.isLoaded()) {
                    if (FullAdPreloader.INSTANCE.interstitial != null)
                        FullAdPreloader.INSTANCE.interstitial.setAdListener(null);
                    FullAdPreloader.INSTANCE.showIfLoaded();
                    return true;
                }
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                    return true;
                }

                if (NativeAdManager.INSTANCE.hasAds()) {
                    Intent intent = new Intent(context, NativeAdActivity.class);
                    // Started from the application context, so a new task is required
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return true;
                }

                return false;
            } else if (clickCount == AppUtils.getInt("clicks_to_show_full_ads", 5) - 2) {
                // Clears the retry budget before prefetching, so FullAdListener may again retry up
                // to three times.
                AppUtils.saveInt("full_tries", 0);
                requestAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Shows this class's interstitial whatever the click count is. On success the count is set to
     * 1 rather than the -1 used by tryShow, so the next tryShow-driven show comes two clicks
     * sooner.
     */
    public boolean showIfReady() {
        try {
            if (interstitial != null && interstitial.isLoaded()) {
                clickCount = 1;
                interstitial.show();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Relies on load having created the interstitial. If load returned early, the exception is
     * caught and printed, and nothing is requested.
     */
    public void requestAd() {
        try {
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
}
