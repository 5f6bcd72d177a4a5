/*
 * Keeps a pool of unified native ads and hands them out in round-robin order. load clears the pool
 * and, if both native_status checks pass, builds an AdLoader whose two listeners fill the pool and
 * log failures. It then asks for NUMBER_OF_ADVANCED_ADS ads. hasAds and isEnabled report whether
 * the pool can be used, and nextAd walks it with a wrapping index.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.lornerex.images.R;

import app.core.util.AppUtils;
import app.core.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class NativeAdManager {

    public static final NativeAdManager INSTANCE = new NativeAdManager();
    public Context context;
    public List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    public final Handler handler = new Handler();
    /**
     * When run, it only removes its own pending posts once adsStopped is set. It never posts
     * itself again.
     */
    public final Runnable stopChecker = new Runnable() {
        @Override
        public void run() {
            if (adsStopped) {
                handler.removeCallbacks(stopChecker);
            }
        }
    };

    public boolean adsStopped = false;

    public int nextIndex = 0;

    public void load(Context application) {

        if (!AppUtils.getBoolean("native_status", true)) {
            return;
        }
        context = application.getApplicationContext();
        AppUtils.saveInt("native_ads_tries", 0);
        DebugLog.logVerbose("Start Ads");
        adsStopped = false;
        nativeAds.clear();
        if (context == null)
            return;

        if (adsStopped) {
            DebugLog.logVerbose("Stop Ads");
            return;
        }
        // Unlike the check at the top, this one defaults to false. If native_status was never
        // stored, load resets the counter and clears the pool but requests nothing.
        if (!AppUtils.getBoolean("native_status", false))
            return;
        int totalAdsRequested = AppUtils.getInt("NUMBER_OF_ADVANCED_ADS", 2);
        if (totalAdsRequested <= 0)
            totalAdsRequested = 2;
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        videoOptionsBuilder.setClickToExpandRequested(true);
        videoOptionsBuilder.setCustomControlsRequested(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        adOptionsBuilder.setReturnUrlsForImageAssets(false);
        // Chooses the corner from the layout-direction string; "r" gives top left, anything else
        // gives top right.
        adOptionsBuilder.setAdChoicesPlacement(!context.getString(R.string.lang_dir).equals("r") ? NativeAdOptions.ADCHOICES_TOP_RIGHT : NativeAdOptions.ADCHOICES_TOP_LEFT);
        NativeAdOptions adOptions = adOptionsBuilder.build();

        // Build the ad loader with the loaded/failed listeners and the native options
        AdLoader adLoader = new AdLoader.Builder(context, "YOUR_AD_UNIT_ID_1")
                .forUnifiedNativeAd(new NativeAdLoadedListener(this))
                .withAdListener(new NativeAdListener(this))
                .withNativeAdOptions(adOptions)
                .build();
        // The pool was cleared above, so its size is 0 here and any positive count leads to a
        // single loadAds call for that many ads.
        if (nativeAds.size() < totalAdsRequested)
            adLoader.loadAds(AppUtils.buildAdRequest(), totalAdsRequested);
    }

    /**
     * Native ad slots are worth adding while ads are not stopped and the pool holds an ad.
     */
    public boolean isEnabled() {
        return !adsStopped && hasAds();
    }

    public boolean hasAds() {
        return nativeAds.size() > 0;
    }

    /**
     * Example with three ads: calls return indices 0, 1 and 2, then the index is reset and the
     * fourth call returns index 0 again. With an empty pool the method returns null and the index
     * stays 0.
     */
    public UnifiedNativeAd nextAd() {

        // reset the pointer
        if (nextIndex >= nativeAds.size()) {
            nextIndex = 0;
        }

        return nativeAds.size() > 0 ? nativeAds.get(nextIndex++) : null;
    }

}
