/*
 * Adds each unified native ad delivered by the loader to the owner's nativeAds pool, which
 * NativeAdManager.nextAd cycles through. It also records the new pool size.
 */
package app.ads;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.core.util.DebugLog;

public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    public final NativeAdManager owner;

    public NativeAdLoadedListener(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // The add runs before the try block, so a logging failure never loses the ad. Duplicates
        // are not checked.
        owner.nativeAds.add(unifiedNativeAd);

        try {
            Crashlytics.setInt("UnifiedNativeAd_Size", owner.nativeAds.size());
            DebugLog.logVerbose("UnifiedNativeAd size", owner.nativeAds.size());
            DebugLog.logVerbose("UnifiedNativeAd Created", unifiedNativeAd.getHeadline());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
