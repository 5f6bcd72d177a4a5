/*
 * Robolectric tests that host AdsFragment in a plain FragmentActivity and drive its banner choice
 * from outside. AdMob failures are fed straight into the banner's own listener. The fragment's
 * state is then read back through the fields adMobBanner, facebookBanner and rootView, and through
 * the AppUtils preferences "banner_type", "banner_tries" and "last_banner_type".
 */
package com.lornerex.images.frg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.lornerex.images.R;

import app.core.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The banner: AdMob, retried, then Facebook; reloaded when the connection opens. */
@RunWith(RobolectricTestRunner.class)
public class AdsFragmentTest {

    /**
     * commitNow runs the transaction synchronously, so the fragment's view and banner fields exist
     * when this returns; android.R.id.content is the activity's own content frame.
     */
    AdsFragment start() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdsFragment fragment = new AdsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void adMobFailuresEndInTheFacebookBanner() {
        AdsFragment fragment = start();
        assertNotNull(fragment.adMobBanner);
        // no AdMob server answers here: its failures come through the banner's listener; five
        // retries, then Facebook
        for (int i = 0; i < 6; i++) {
            // The check runs before every call, including the sixth, so it proves the Facebook
            // banner is created only by the sixth failure.
            assertNull(fragment.facebookBanner);
            fragment.adMobBanner.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
        assertNotNull(fragment.facebookBanner);
        assertSame(fragment.rootView.findViewById(R.id.adPanel), fragment.facebookBanner.getParent());
        // Facebook's own failure (it cannot load its dex here) only counts
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Idling the main looper lets the fragment's posted work run; last_banner_type 2 matches
        // the banner_type value that the next test uses for Facebook only.
        assertEquals(2, AppUtils.getInt("last_banner_type", 0));
        assertEquals(6, AppUtils.getInt("banner_tries", 0));
    }

    @Test
    public void bannerTypeTwoLoadsFacebookOnly() {
        // Saved before start() so the fragment finds it when it builds its view.
        AppUtils.saveInt("banner_type", 2);
        AdsFragment fragment = start();
        assertNull(fragment.adMobBanner);
        // With no AdMob banner made, the single child of adPanel is the only banner the fragment
        // added.
        assertEquals(1, ((ViewGroup) fragment.rootView.findViewById(R.id.adPanel)).getChildCount());
    }

    @Test
    public void connectionOpenLoadsTheBannerAgain() {
        AdsFragment fragment = start();
        // Set after start() so a 0 read later can only come from the broadcast's handling.
        AppUtils.saveInt("banner_tries", 3);
        fragment.getActivity().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // The default of -1 tells a missing key apart from a count reset to 0.
        assertEquals(0, AppUtils.getInt("banner_tries", -1));
    }
}
