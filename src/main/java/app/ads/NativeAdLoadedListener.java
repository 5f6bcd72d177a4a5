package app.ads;

import com.crashlytics.android.Crashlytics;

import app.core.util.DebugLog;

import d.e.b.a.a.n.i_2;

/**
 * Each loaded native ad is appended to the owner's shared pool, which nextAd cycles through.
 */
public class NativeAdLoadedListener implements i_2.b_2 {

    public final NativeAdManager owner;

    public NativeAdLoadedListener(NativeAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void a(i_2 unifiedNativeAd) {
        // The ad is added before logging, so a logging exception never loses it.
        owner.nativeAds.add(unifiedNativeAd);

        try {
            Crashlytics.setInt("UnifiedNativeAd_Size", owner.nativeAds.size());
            DebugLog.logVerbose("UnifiedNativeAd size", owner.nativeAds.size());
            DebugLog.logVerbose("UnifiedNativeAd Created", unifiedNativeAd.d());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
