/*
 * Binds native ads from the shared NativeAdManager pool into the two card holders and checks what
 * each card shows. setUp empties the pool and resets its index, so the order of adds and loadAd
 * calls decides which ad each holder gets: the first holder to load takes fullAd and the second
 * the bare AdsTest.TestAd. The full card must show every asset, the bare card must hide each asset
 * its ad returns null for, and a pager holder loaded from an empty pool keeps its placeholder.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.formats.NativeAd;
import com.lornerex.images.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.ui.ContentAdHolder;
import app.ads.ui.InstallAdHolder;

/**
 * The feeds' ad cards bind a native ad from the pool: every asset it has, and the ones it lacks
 * hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCardsTest {

    /**
     * A single drawable instance, so assertSame can prove the icon view got the ad's own drawable
     * and not some other one.
     */
    public final Drawable icon = new ColorDrawable(Color.BLUE);
    /** An ad with every asset; AdsTest.TestAd has only headline, body and call to action. */
    public final AdsTest.TestAd fullAd = new AdsTest.TestAd() {
        // Each call returns a new image, but all of them wrap the same icon drawable.
        public NativeAd.Image getIcon() {
            return new NativeAd.Image() {
                public Drawable getDrawable() { return icon; }
                public Uri getUri() { return null; }
                public double getScale() { return 1; }
            };
        }
        public String getAdvertiser() { return "Studio"; }
        public String getStore() { return "Google Play"; }
        public String getPrice() { return "Free"; }
    };
    public Activity activity;
    public FrameLayout root;

    @Before
    public void setUp() {
        // The manager is a singleton, so ads or an index left by another test would shift which ad
        // each holder below receives.
        NativeAdManager.INSTANCE.nativeAds.clear();
        NativeAdManager.INSTANCE.nextIndex = 0;
        // A fully set-up activity supplies the themed context that the layouts inflate with and
        // that ContextCompat resolves colours against.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    public View inflate(int layout) {
        // Passing root with false gives the card root's layout params without attaching it to
        // root.
        return LayoutInflater.from(activity).inflate(layout, root, false);
    }

    public String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void installCardBindsTheAdInTheAppTintAndHidesMissingAssets() {
        // fullAd goes in first and full loads first, so full binds fullAd and bare binds the
        // asset-less TestAd.
        NativeAdManager.INSTANCE.nativeAds.add(fullAd);
        NativeAdManager.INSTANCE.nativeAds.add(new AdsTest.TestAd());
        InstallAdHolder full = new InstallAdHolder(inflate(R.layout.ads_express_item));
        InstallAdHolder bare = new InstallAdHolder(inflate(R.layout.ads_express_item));
        full.loadAd();
        bare.loadAd();

        // The bound card sits at index 0 of the holder's panel and must be the holder's own
        // cardView.
        View card = full.adPanel.getChildAt(0);
        assertSame(full.cardView, card);
        // The accent colour is expected both as the button's background colour and as the store
        // label's text colour.
        int tint = ContextCompat.getColor(activity, R.color.colorAccent);
        assertEquals("Headline", text(card.findViewById(R.id.appinstall_headline)));
        Button action = card.findViewById(R.id.appinstall_call_to_action);
        assertEquals("Install", action.getText().toString());
        assertEquals(tint, ((ColorDrawable) action.getBackground()).getColor());
        assertEquals("Free", text(card.findViewById(R.id.appinstall_price)));
        assertEquals(tint, ((TextView) card.findViewById(R.id.appinstall_store)).getCurrentTextColor());
        assertEquals("Google Play", text(card.findViewById(R.id.appinstall_store)));
        assertSame(icon, ((ImageView) card.findViewById(R.id.appinstall_app_icon)).getDrawable());

        View bareCard = bare.adPanel.getChildAt(0);
        // A missing price or store is made INVISIBLE, keeping its space, while a missing icon or
        // advertiser is made GONE.
        assertEquals(View.INVISIBLE, bareCard.findViewById(R.id.appinstall_price).getVisibility());
        assertEquals(View.INVISIBLE, bareCard.findViewById(R.id.appinstall_store).getVisibility());
        assertEquals(View.GONE, bareCard.findViewById(R.id.appinstall_app_icon).getVisibility());
        assertEquals(View.GONE, bareCard.findViewById(R.id.ad_advertiser).getVisibility());
    }

    @Test
    public void pagerAdCardBindsTheAdAndKeepsItsPlaceholderWithoutOne() {
        // Loaded while the pool is still empty, so no ad is bound and the panel's first child
        // stays the progress bar.
        ContentAdHolder empty = new ContentAdHolder(inflate(R.layout.ads_express_pager_item));
        empty.loadAd();
        assertEquals(R.id.progressBar, empty.adPanel.getChildAt(0).getId());

        NativeAdManager.INSTANCE.nativeAds.add(fullAd);
        NativeAdManager.INSTANCE.nativeAds.add(new AdsTest.TestAd());
        ContentAdHolder full = new ContentAdHolder(inflate(R.layout.ads_express_pager_item));
        ContentAdHolder bare = new ContentAdHolder(inflate(R.layout.ads_express_pager_item));
        full.loadAd();
        bare.loadAd();
        assertSame(full.adView, full.adPanel.getChildAt(0));
        assertEquals("Studio", text(full.adView.getAdvertiserView()));
        // logo_img follows the icon: it is shown for fullAd and GONE for the bare ad, whose
        // getIcon returns null.
        assertEquals(View.VISIBLE, full.adView.findViewById(R.id.logo_img).getVisibility());
        assertSame(icon, ((ImageView) full.adView.getIconView()).getDrawable());
        assertEquals("Body", text(bare.adView.getBodyView()));
        // Unlike the install card, which makes a missing store INVISIBLE, the pager card drops it
        // with GONE.
        assertEquals(View.GONE, bare.adView.getStoreView().getVisibility());
        assertEquals(View.GONE, bare.adView.findViewById(R.id.logo_img).getVisibility());
        assertEquals(View.GONE, bare.adView.getIconView().getVisibility());
    }
}
