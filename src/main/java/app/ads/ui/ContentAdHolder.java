/*
 * Row holder that shows one native ad. The constructor tints the panel's progress bar and inflates
 * one ad view, which every loadAd call reuses. loadAd takes the next ad from NativeAdManager,
 * resets the stored retry counter, fills the ad view through populateAdView and swaps it into the
 * panel. If no ad is available or a step throws, the panel keeps what it showed before.
 */
package app.ads.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.core.util.AppUtils;
import app.core.util.DebugLog;
import app.ads.NativeAdManager;

public class ContentAdHolder extends RecyclerView.ViewHolder {
    public FrameLayout adPanel;
    public UnifiedNativeAd nativeAd = null;
    public UnifiedNativeAdView adView = null;

    public ContentAdHolder(View itemView) {
        super(itemView);

        adPanel = itemView.findViewById(R.id.ad_panel);

        try {
            ProgressBar progressBar = adPanel.findViewById(R.id.progressBar);
            // A tinting failure, such as a layout without the progress bar, is printed and does
            // not stop construction.
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(progressBar.getContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater inflater = (LayoutInflater)
                itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the XML root's layout params; when the view is added to
        // the FrameLayout it gets that frame's default params.
        adView = (UnifiedNativeAdView) inflater.inflate(R.layout.ad_app_install_full_pager2, null);
    }

    public final void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        VideoController videoController = nativeAd.getVideoController();
        // The aspect ratio is only logged and is not used for sizing.
        if (videoController.hasVideoContent()) {
            DebugLog.logVerbose("getAspectRatio", videoController.getAspectRatio());
        }

        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
            }
        });

        // Asset views are registered before their content is set, and setNativeAd is called last,
        // once all assets are in place.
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
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
        adView.setAdChoicesView((AdChoicesView) adView.findViewById(R.id.ad_choices_item));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());



        try {
            // Advertiser and store are optional assets, and missing ones are hidden with GONE.
            // Each of these blocks has its own try, so a failure in one still lets the rest of the
            // ad populate.
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.GONE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (nativeAd.getStore() == null) {

                // The logo image is shown or hidden together with the store text.
                View logoImage = adView.findViewById(R.id.logo_img);
                logoImage.setVisibility(View.GONE);

                adView.getStoreView().setVisibility(View.GONE);
            } else {

                View logoImage = adView.findViewById(R.id.logo_img);
                logoImage.setVisibility(View.VISIBLE);

                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                adView.getStoreView().setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // This block has no try of its own, so an exception here goes up to loadAd, which then
        // leaves the panel untouched.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }

    public void loadAd() {
        try {
            nativeAd = NativeAdManager.INSTANCE.nextAd();
            // With no ad available the method returns before the counter reset, and the panel
            // keeps its previous content.
            if (nativeAd == null)
                return;

            try {
                AppUtils.getTint(itemView.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Resets the stored native_ads_tries counter to 0 once an ad has been obtained.
            AppUtils.saveInt("native_ads_tries", 0);

            populateAdView(nativeAd, adView);
            // Clearing the panel first removes the progress bar and detaches the reused ad view if
            // an earlier call added it, because addView throws for a view that already has a
            // parent.
            adPanel.removeAllViews();
            adPanel.addView(adView);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
