/*
 * Robolectric tests of the ad managers: FullAdManager's click gate, FullAdPreloader's
 * interstitial, the NativeAdManager pool and NativeAdActivity's skip countdown. The managers are
 * singletons, so reset clears their interstitials and the pool before each test. Ads enter the
 * pool through NativeAdLoadedListener as TestAd objects; when tryShow has no loaded interstitial
 * it starts NativeAdActivity, which the tests find among the shadow application's started
 * activities. Settings are saved through AppUtils before the load calls they are meant to affect,
 * and the main looper's clock is advanced to play out the failed ad request and the countdown.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.MuteThisAdListener;
import com.google.android.gms.ads.MuteThisAdReason;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.lornerex.images.ads.NativeAdActivity;

import app.core.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Interstitials by clicks, the native ad pool and the full-screen native ad. No ad server answers here. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * The application is the context every load call gets and the place where started activities
     * are recorded.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // The managers are singletons: clear what an earlier test left in them
        FullAdManager.INSTANCE.interstitial = null;
        FullAdPreloader.INSTANCE.interstitial = null;
        NativeAdManager.INSTANCE.nativeAds.clear();
        NativeAdManager.INSTANCE.nextIndex = 0;
    }

    boolean nativeAdScreenStarted() {
        // getNextStartedActivity removes the intent it returns, so each check sees only the starts
        // since the previous one; with none started it gives null.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && NativeAdActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void everyNthClickShowsAnAdWhenNoInterstitialIsLoaded() {
        // A threshold of two, so the four clicks below go show, no show, no show, show.
        AppUtils.saveInt("clicks_to_show_full_ads", 2);
        // One pooled ad, so the click path has a native ad to fall back on.
        new NativeAdLoadedListener(NativeAdManager.INSTANCE).onUnifiedNativeAdLoaded(new TestAd());
        FullAdManager.INSTANCE.load(app);
        // the first click after load reaches the threshold, then it takes N+1 more clicks
        assertTrue(FullAdManager.INSTANCE.tryShow());
        assertTrue(nativeAdScreenStarted());
        assertFalse(FullAdManager.INSTANCE.tryShow());
        assertFalse(FullAdManager.INSTANCE.tryShow());
        assertTrue(FullAdManager.INSTANCE.tryShow());
        assertTrue(nativeAdScreenStarted());
    }

    @Test
    public void fullStatusOffLoadsNoInterstitialAndTheClicksShowTheNativeAdScreen() {
        // With full_status off neither load creates an interstitial, which the two assertNull
        // calls check.
        AppUtils.saveBoolean("full_status", false);
        new NativeAdLoadedListener(NativeAdManager.INSTANCE).onUnifiedNativeAdLoaded(new TestAd());
        FullAdPreloader.INSTANCE.load(app);
        FullAdManager.INSTANCE.load(app);
        assertNull(FullAdPreloader.INSTANCE.interstitial);
        assertNull(FullAdManager.INSTANCE.interstitial);
        // from any count the threshold comes within six clicks; with no interstitial the native ad shows
        boolean shown = false;
        // The |= keeps true once any of the six clicks has shown, whichever click reached the
        // threshold.
        for (int i = 0; i < 6; i++) shown |= FullAdManager.INSTANCE.tryShow();
        assertTrue(shown);
        assertTrue(nativeAdScreenStarted());
    }

    @Test
    public void preloadedInterstitialIsSkippedUntilItLoads() {
        // Load creates an interstitial that is still loading, as no ad server answers.
        FullAdPreloader.INSTANCE.load(app);
        AdListener splashListener = new AdListener();
        // A listener set from outside the manager; the test later checks that tryShow leaves it in
        // place.
        FullAdPreloader.INSTANCE.interstitial.setAdListener(splashListener);
        assertTrue(FullAdPreloader.INSTANCE.interstitial.isLoading());
        // Called while the interstitial is still loading, the state this test is about.
        FullAdPreloader.INSTANCE.showIfLoaded();
        new NativeAdLoadedListener(NativeAdManager.INSTANCE).onUnifiedNativeAdLoaded(new TestAd());
        // A threshold of one, so the first click after load reaches it.
        AppUtils.saveInt("clicks_to_show_full_ads", 1);
        FullAdManager.INSTANCE.load(app);
        // not loaded: the preloader keeps its listener and the next source is used
        assertTrue(FullAdManager.INSTANCE.tryShow());
        assertSame(splashListener, FullAdPreloader.INSTANCE.interstitial.getAdListener());
        assertTrue(nativeAdScreenStarted());
    }

    @Test
    public void nativePoolHandsOutLoadedAdsInTurnAndAFailedLoadLeavesItEmpty() {
        NativeAdManager manager = NativeAdManager.INSTANCE;
        // Two ads go in and come out a, b and then a again: the index wraps to the start of the
        // pool.
        UnifiedNativeAd a = new TestAd(), b = new TestAd();
        new NativeAdLoadedListener(manager).onUnifiedNativeAdLoaded(a);
        new NativeAdLoadedListener(manager).onUnifiedNativeAdLoaded(b);
        assertTrue(manager.isEnabled());
        assertSame(a, manager.nextAd());
        assertSame(b, manager.nextAd());
        assertSame(a, manager.nextAd());

        // With native_status on, this load sends a request whose failure empties the pool.
        AppUtils.saveBoolean("native_status", true);
        manager.load(app);
        // AdMob answers a request with a failure once the clock is 60 s ahead
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        // After the failure the pool is empty, the manager reports itself disabled and nextAd
        // gives null.
        assertFalse(manager.hasAds());
        assertFalse(manager.isEnabled());
        assertNull(manager.nextAd());
    }

    @Test
    public void nativeStatusUnsetLoadsNothing() {
        // An ad already in the pool must survive a load made with native_status off.
        new NativeAdLoadedListener(NativeAdManager.INSTANCE).onUnifiedNativeAdLoaded(new TestAd());
        AppUtils.saveBoolean("native_status", false);
        NativeAdManager.INSTANCE.load(app);
        assertTrue(NativeAdManager.INSTANCE.hasAds());
    }

    @Test
    public void skipButtonCountsDownAndClosesTheAdScreen() {
        new NativeAdLoadedListener(NativeAdManager.INSTANCE).onUnifiedNativeAdLoaded(new TestAd());
        // setup runs the activity through create, start and resume, and the countdown is then
        // running.
        ActivityController<NativeAdActivity> c = Robolectric.buildActivity(NativeAdActivity.class).setup();
        NativeAdActivity activity = c.get();
        assertFalse(activity.isFinishing());
        // Two seconds on, the skip label must read 3 while the screen is still open.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("3", activity.skipButton.getText().toString());
        // A click before the countdown ends finishes the screen and sets result code 123 for its
        // caller.
        activity.skipButton.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(123, shadowOf(activity).getResultCode());
    }

    @Test
    public void skipButtonIsGoneWhenTheCountdownEnds() {
        new NativeAdLoadedListener(NativeAdManager.INSTANCE).onUnifiedNativeAdLoaded(new TestAd());
        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class).setup().get();
        // Past the end of the countdown the skip button is GONE, yet the screen is not finishing.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.skipButton.getVisibility());
        assertFalse(activity.isFinishing());
    }

    /** A native ad as the SDK would hand it over: headline, body and call to action only. */
    static class TestAd extends UnifiedNativeAd {
        /**
         * Only headline, body and call to action are non-null; the other getters return null,
         * empty or false, and the action methods do nothing.
         */
        public String getHeadline() { return "Headline"; }
        public List<NativeAd.Image> getImages() { return Collections.emptyList(); }
        public String getBody() { return "Body"; }
        /**
         * A null icon is what the card tests expect to see hidden.
         */
        public NativeAd.Image getIcon() { return null; }
        public String getCallToAction() { return "Install"; }
        public String getAdvertiser() { return null; }
        public Double getStarRating() { return null; }
        public String getStore() { return null; }
        public String getPrice() { return null; }
        public VideoController getVideoController() { return new VideoController(); }
        public NativeAd.AdChoicesInfo getAdChoicesInfo() { return null; }
        public String getMediationAdapterClassName() { return null; }
        public boolean isCustomMuteThisAdEnabled() { return false; }
        public List<MuteThisAdReason> getMuteThisAdReasons() { return null; }
        public void muteThisAd(MuteThisAdReason reason) { }
        public void setMuteThisAdListener(MuteThisAdListener listener) { }
        public Bundle getExtras() { return null; }
        public void destroy() { }
        public void setUnconfirmedClickListener(UnconfirmedClickListener listener) { }
        public void cancelUnconfirmedClick() { }
        public void enableCustomClickGesture() { }
        public boolean isCustomClickGestureEnabled() { return false; }
        public void recordCustomClickGesture() { }
        public void performClick(Bundle bundle) { }
        public boolean recordImpression(Bundle bundle) { return false; }
        public void reportTouchEvent(Bundle bundle) { }
        public MediaContent getMediaContent() { return null; }
        protected Object zzjo() { return ObjectWrapper.wrap(this); }
        public Object zzjt() { return null; }
        public ResponseInfo getResponseInfo() { return null; }
        public void setOnPaidEventListener(OnPaidEventListener listener) { }
    }
}
