/*
 * Row holder that shows one native ad inside a card. The constructor tints the panel's progress
 * bar and inflates the card once. loadAd then fetches the next ad from NativeAdManager, reads the
 * theme tint, resets the stored retry counter and fills the UnifiedNativeAdView found inside the
 * card. populateAdView registers the asset views, hides missing assets and colors the body text,
 * button, price, store and divider from the tint field, so tint must be set before it runs. The
 * card is then swapped into the panel; if there is no ad, or an exception occurs, the panel stays
 * as it was.
 */
package app.ads.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import app.core.util.AppUtils;
import app.ads.NativeAdManager;

public class InstallAdHolder extends RecyclerView.ViewHolder {
    public FrameLayout adPanel;
    public CardView cardView;
    public UnifiedNativeAd nativeAd = null;
    public ColorStateList tint;

    public InstallAdHolder(View itemView) {
        super(itemView);

        adPanel = itemView.findViewById(R.id.ad_panel);

        try {
            ProgressBar progressBar = adPanel.findViewById(R.id.progressBar);
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(progressBar.getContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

        } catch (Exception e) {
            e.printStackTrace();
        }

        LayoutInflater inflater = (LayoutInflater)
                itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        cardView = (CardView) inflater.inflate(R.layout.item_app_install_adv_ad6, null);
    }

    public final void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController videoController = nativeAd.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
            }
        });

        // Every asset view is registered on the ad view before any content is set, and setNativeAd
        // is called only at the end.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // A missing body is made INVISIBLE, so the view keeps its space and the card's layout does
        // not shift.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        // All of the call-to-action styling sits inside a try, so a failure here, such as a null
        // tint, is printed and population continues.
        try {
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {

                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

                int ActionColor = ContextCompat.getColor(itemView.getContext(), R.color.app_color8);
                int BorderColor = ContextCompat.getColor(itemView.getContext(), R.color.app_color20);

                TextView bodyTextView = ((TextView) adView.getBodyView());
                TextView headlineTextView = ((TextView) adView.getHeadlineView());

                // The body text takes the tint color only when a call-to-action is present.
                bodyTextView.setTextColor(tint.getDefaultColor());

                Button actionButton = ((Button) adView.getCallToActionView());
                int action_color = tint.getDefaultColor();

                try {
                    GradientDrawable bgButton = new GradientDrawable();
                    bgButton.setShape(GradientDrawable.RECTANGLE);
                    bgButton.setCornerRadius(15);
                    bgButton.setStroke(3, action_color);
                    bgButton.setColor(BorderColor);
                    // The button gets the flat tint color as its background, with white text.
                    actionButton.setBackgroundColor(action_color);
                    actionButton.setTextColor(Color.WHITE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The icon and advertiser are hidden with GONE, which releases their space, unlike the
            // INVISIBLE used for body, price, store and rating.
            if (nativeAd.getIcon() == null) {
                adView.findViewById(R.id.appinstall_app_icon).setVisibility(View.GONE);
            } else {
                adView.findViewById(R.id.appinstall_app_icon).setVisibility(View.VISIBLE);
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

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


        try {
            // action_icon is optional in the layout; when present it is tinted with the full tint
            // list.
            if (adView.findViewById(R.id.action_icon) != null) {

                ImageView iconImageView = (ImageView) adView.findViewById(R.id.action_icon);

                ImageViewCompat.setImageTintList(iconImageView, tint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
        adView.setMediaView(mediaView);

        // Both the price and store blocks set vline, and the store block runs second, so the store
        // alone decides its final state. If a price is present and the store is missing, the line
        // is hidden; if the store is present, the line is shown whatever the price.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
            if (adView.findViewById(R.id.vline) != null)
                adView.findViewById(R.id.vline).setVisibility(View.INVISIBLE);
        } else {

            adView.getPriceView().setVisibility(View.VISIBLE);
            if (adView.findViewById(R.id.vline) != null){
                adView.findViewById(R.id.vline).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.vline).setBackgroundColor(tint.getDefaultColor());
            }

            // Unlike the blocks above, the price and store branches have no try, so a null tint
            // here throws up to loadAd, which then leaves the panel unchanged.
            int actionColor = tint.getDefaultColor();
            TextView actionTextView = ((TextView) adView.getPriceView());
            actionTextView.setTextColor(actionColor);

            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
            if (adView.findViewById(R.id.vline) != null)
                adView.findViewById(R.id.vline).setVisibility(View.INVISIBLE);
        } else {

            adView.getStoreView().setVisibility(View.VISIBLE);
            if (adView.findViewById(R.id.vline) != null){
                adView.findViewById(R.id.vline).setVisibility(View.VISIBLE);
                adView.findViewById(R.id.vline).setBackgroundColor(tint.getDefaultColor());
            }

            TextView actionTextView = ((TextView) adView.getStoreView());
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            actionTextView.setTextColor(tint.getDefaultColor());

        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);
    }

    public void loadAd() {

        try {
            UnifiedNativeAdView unifiedNativeAdView = null;
            nativeAd = NativeAdManager.INSTANCE.nextAd();
            // With no ad the method returns early, before the tint is read and the counter is
            // reset, leaving the panel as it was.
            if (nativeAd == null)
                return;

            try {
                // The tint must be read before populateAdView below, which uses it for its colors.
                tint = AppUtils.getTint(itemView.getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppUtils.saveInt("native_ads_tries",0);

            // The ad view lives inside the reused card, so this lookup finds the same instance on
            // every call.
            unifiedNativeAdView = (UnifiedNativeAdView) cardView.findViewById(R.id.native_ad_view);
            populateAdView(nativeAd, unifiedNativeAdView);

            // Clearing the panel first removes the progress bar and detaches the card if an
            // earlier call added it, because addView throws for a child that already has a parent.
            adPanel.removeAllViews();
            adPanel.addView(cardView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
