package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import b.z.y;

import com.lornerex.images.R;

import app.core.util.AppUtils;
import app.core.util.DebugLog;

import d.e.b.a.a.l;
import d.e.b.a.i.a.cw1;
import d.e.b.a.i.a.e8;
import d.e.b.a.i.a.k2;
import d.e.b.a.i.a.s;
import d.e.b.a.i.a.uv1;
import d.e.b.a.i.a.yu1;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the native ad pool; load() empties the pool and requests a fresh batch.
 */
public class NativeAdManager {

    public static final NativeAdManager INSTANCE = new NativeAdManager();
    public Context context;
    public List<d.e.b.a.a.n.i_2> nativeAds = new ArrayList<>();

    public final Handler handler = new Handler();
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

        // Both flag checks must pass: missing means enabled at the first check but disabled at the
        // second, so the flag must be stored as true for ads to load.
        if (!AppUtils.getBoolean("native_status", true)) {
            return;
        }
        context = application.getApplicationContext();
        AppUtils.saveInt("native_ads_tries", 0);
        DebugLog.logVerbose("Start Ads");
        adsStopped = false;
        // Clearing first means the size check below always passes and the full batch is requested
        // on each load.
        nativeAds.clear();
        if (context == null)
            return;

        if (adsStopped) {
            DebugLog.logVerbose("Stop Ads");
            return;
        }
        if (!AppUtils.getBoolean("native_status", false))
            return;
        int mTotalAdsRequested = AppUtils.getInt("NUMBER_OF_ADVANCED_ADS", 2);
        // Zero or negative configured counts fall back to two ads.
        if (mTotalAdsRequested <= 0)
            mTotalAdsRequested = 2;
        l.a_2 videoOptionsBuilder = new l.a_2();
        videoOptionsBuilder.a = true;
        videoOptionsBuilder.c = true;
        videoOptionsBuilder.b = true;
        l videoOptions = new l(videoOptionsBuilder, null);
        d.e.b.a.a.n.b_2.a_2 adOptionsBuilder = new d.e.b.a.a.n.b_2.a_2();
        adOptionsBuilder.a(videoOptions);
        adOptionsBuilder.a(false);
        // Chooses the option value from the layout-direction string; "r" gives 0, anything else
        // gives 1.
        adOptionsBuilder.a(!context.getString(R.string.lang_dir).equals("r") ? 1 : 0);
        d.e.b.a.a.n.b_2 adOptions = adOptionsBuilder.a();

        // Build the ad loader with the loaded/failed listeners and the native options
        Context loaderContext = context;
        y.b(loaderContext, "context cannot be null");
        cw1 loaderBuilder = uv1.i.b.a(loaderContext, "YOUR_AD_UNIT_ID_1", new e8());
        NativeAdLoadedListener loadedListener = new NativeAdLoadedListener(this);
        try {
            loaderBuilder.a(new k2(loadedListener));
        } catch (RemoteException e) {
            d.e.b.a.e.s.g_2.d("Failed to add google native ad listener", e);
        }
        NativeAdListener adListener = new NativeAdListener(this);
        try {
            loaderBuilder.a(new yu1(adListener));
        } catch (RemoteException e) {
            d.e.b.a.e.s.g_2.d("Failed to set AdListener.", e);
        }
        try {
            loaderBuilder.a(new s(adOptions));
        } catch (RemoteException e) {
            d.e.b.a.e.s.g_2.d("Failed to specify native ad options", e);
        }
        d.e.b.a.a.c_2 adLoader;
        try {
            // If building fails, adLoader is null and the request call below throws.
            adLoader = new d.e.b.a.a.c_2(loaderContext, loaderBuilder.F0());
        } catch (RemoteException e) {
            d.e.b.a.e.s.g_2.c("Failed to build AdLoader.", e);
            adLoader = null;
        }
        if (nativeAds.size() < mTotalAdsRequested)
            adLoader.a(AppUtils.buildAdRequest(), mTotalAdsRequested);
    }

    public boolean hasAds() {
        return nativeAds.size() > 0;
    }

    /**
     * Round-robin over the pool: with three ads, calls return indices 0, 1, 2, 0, and so on; null
     * when empty.
     */
    public d.e.b.a.a.n.i_2 nextAd() {

        // reset the pointer
        if (nextIndex >= nativeAds.size()) {
            nextIndex = 0;
        }

        return nativeAds.size() > 0 ? nativeAds.get(nextIndex++) : null;
    }

}
