/*
 * Displays one full-screen native ad that onCreate takes from the shared NativeAdManager. The ad
 * layout is inflated into the activity's container, and populateNativeAdView binds the ad's assets
 * to it. The skip button inside the ad layout gets a CloseClickListener for this activity, and a
 * SkipCountDown timer is started next to it. The back key cancels that timer before closing. An
 * exception during setup finishes the activity, and on API 23 and up the status bar turns white
 * when the app theme asks for a light status bar.
 */
package com.lornerex.images.ads;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lornerex.images.R;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.ads.CloseClickListener;
import app.ads.NativeAdManager;
import app.ads.SkipCountDown;
import app.core.util.AppUtils;
import app.core.util.DebugLog;

public class NativeAdActivity extends AppCompatActivity {

    /**
     * The {@link UnifiedNativeAd} to be shown.
     */
    public UnifiedNativeAd nativeAd;

    /**
     * The {@link UnifiedNativeAdView} to be shown.
     */
    public UnifiedNativeAdView nativeAdView = null;
    /**
     * Host layout from activity_native_ad; onCreate empties it and adds the inflated ad view as
     * its only child.
     */
    public LinearLayout adContainer;
    public Button skipButton;
    /**
     * Kept in a field so onBackPressed can cancel it; it stays null until onCreate reaches the
     * timer step.
     */
    public CountDownTimer countDownTimer;

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    public final void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The video controller is read for every ad, but the aspect ratio is only logged when the
        // ad carries video.
        VideoController videoController = nativeAd.getVideoController();
        if (videoController.hasVideoContent()) {
            DebugLog.logVerbose("getAspectRatio", videoController.getAspectRatio());
        }
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
            }
        });
        // Each asset view is registered with the ad view first, because the getters used below
        // (getHeadlineView, getBodyView and so on) read back these same registrations.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        adView.setMediaView(mediaView);
        // FIT_CENTER scales an image asset to fit inside the media view without cropping it.
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
        AdChoicesView adChoicesView = adView.findViewById(R.id.ad_choices_item);
        adView.setAdChoicesView(adChoicesView);
        // Some assets are guaranteed to be in every NativeAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // When the ad has no advertiser, the advertiser view is hidden with GONE; the try keeps a
        // failure here from stopping the rest of the binding.
        try {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // A missing icon uses INVISIBLE rather than GONE, so the icon keeps its space and the
        // layout around it does not shift, unlike the star rating above.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        DebugLog.logVerbose("Images ads", nativeAd.getImages().size());
        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Finishes without setting a result, unlike the back key, which reports result code 123 to the
     * caller.
     */
    public void end(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The timer is null if onCreate failed before creating it; cancelling it stops further
        // ticks once the activity is closing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        setResult(123);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks the shared NativeAdManager for the ad before any view exists; the ad is bound only
        // after the layout is inflated below.
        nativeAd = NativeAdManager.INSTANCE.nextAd();
        try {
            setContentView(R.layout.activity_native_ad);
            adContainer = findViewById(R.id.ad_container);

            LayoutInflater inflater = LayoutInflater.from(this);
            try {
                // Passing adContainer with attachToRoot false gives the ad view its layout
                // parameters without adding it; it is added explicitly after it is populated.
                nativeAdView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_app_install_full, adContainer, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (nativeAdView == null) {
                finish();
            }
            populateNativeAdView(nativeAd, nativeAdView);
            adContainer.removeAllViews();
            adContainer.addView(nativeAdView);
            adContainer.setVisibility(View.VISIBLE);

            skipButton = nativeAdView.findViewById(R.id.skip_ad);
            skipButton.setOnClickListener(new CloseClickListener(this));

            // Runs for 5000 ms with a tick every 1000 ms; what happens on each tick and at the end
            // is decided by SkipCountDown.
            countDownTimer = new SkipCountDown(this, 5000, 1000);
            countDownTimer.start();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        // windowLightStatusBar exists from API 23, so the theme is only queried there; the flag is
        // read from R.style.AppTheme rather than the activity's current theme, and it defaults to
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int LIGHT_STATUS_BAR = android.R.attr.windowLightStatusBar;
            DebugLog.logVerbose("Device id", AppUtils.getAndroidId());
            int[] attrs = {LIGHT_STATUS_BAR};
            TypedArray ta = obtainStyledAttributes(R.style.AppTheme, attrs);
            boolean windowIsLight = ta.getBoolean(0, false);
            if (windowIsLight) {
                getWindow().setStatusBarColor(Color.WHITE);
            }
            // The TypedArray is recycled once the single flag has been read.
            ta.recycle();
        }
    }

}
