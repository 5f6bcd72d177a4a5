/*
 * Hosts a banner ad slot. When the view is created, it picks between an AdMob banner, a Facebook
 * banner or an empty layout, based on stored preferences and the hosting activity. AdMob failures
 * are retried through a counter kept in preferences, and once that runs out the Facebook banner is
 * loaded into the same view. Both paths record which network was used last. While the fragment is
 * started, a system connectivity receiver turns regained connectivity into a local CONNECTION_OPEN
 * broadcast for the AdsReceiver, and each banner's pause, resume and destroy calls follow the
 * fragment lifecycle.
 */
package com.lornerex.images.frg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lornerex.images.CommentsActivity;
import com.lornerex.images.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import app.items.AdsReceiver;
import app.core.util.AppUtils;
import app.core.util.DebugLog;

/**
 * A simple {@link Fragment} subclass.
 */
public class AdsFragment extends Fragment {

    /**
     * Set only when the AdMob path runs; the lifecycle callbacks check it for null before using
     * it.
     */
    public com.google.android.gms.ads.AdView adMobBanner;
    /**
     * Set by loadFacebookBanner, either directly or as the AdMob fallback.
     */
    public AdView facebookBanner;

    public View rootView;

    /**
     * An AdsReceiver bound to this fragment; it is registered with the local broadcast manager for
     * CONNECTION_OPEN only between onStart and onStop.
     */
    public BroadcastReceiver connectionReceiver;

    /**
     * Sends CONNECTION_OPEN when the network comes back, so a banner that failed offline loads
     * again. The sticky broadcast delivered at registration is the current state, not a change.
     */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast() && AppUtils.isNetworkAvailable())
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("CONNECTION_OPEN"));
        }
    };

    public AdsFragment() {
        // Required empty public constructor
    }

    /**
     * Returns false when the fragment has no context (detached) or the host activity is finishing,
     * so late ad callbacks leave the views alone; the context is cast to Activity.
     */
    public static boolean isActivityAlive(AdsFragment fragment) {
        return fragment.getContext() != null && !((Activity) fragment.getContext()).isFinishing();
    }

    @Override
    public void onDestroy() {
        try {
            if (adMobBanner != null)
                adMobBanner.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Banner type: 1 = AdMob, 2 = Facebook
        int banner_type = AppUtils.getInt("banner_type", 1);

        // Turning banners off in preferences takes priority over every other rule below.
        if (!AppUtils.getBoolean("banner_status", true)) {
            rootView = inflater.inflate(R.layout.no_ad, container, false);
            return rootView;
        }

        if (getActivity() != null) {
            String action = getActivity().getIntent().getAction();
            // No banner when started as a picker
            if ((Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action))) {
                rootView = inflater.inflate(R.layout.no_ad, container, false);
                return rootView;
            }
        }
        // The comments screen always shows the Facebook banner
        if (getActivity() instanceof CommentsActivity) {
            banner_type = 2;
        }

        // Inflate the layout for this fragment
        rootView = inflater.inflate(banner_type != 2 ? R.layout.fragment_ads : R.layout.fragment_ad2, container, false);
        switch (banner_type) {
            case 1: {
                loadAdMobBanner(rootView);
                break;
            }
            case 2: {
                loadFacebookBanner(rootView);
                break;
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The Facebook banner is destroyed here, while the AdMob banner is destroyed in onDestroy().
        try {
            if (facebookBanner != null)
                facebookBanner.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is created once per fragment. It is registered in onStart and unregistered
        // in onStop.
        connectionReceiver = new AdsReceiver(this);

    }

    public final void loadFacebookBanner(final View view) {
        // Four device hashes are registered as test devices with the Facebook SDK on every call,
        // before the banner is created.
        AdSettings.addTestDevice("5d49cbf3caa0329548e48523ae777b6b");
        AdSettings.addTestDevice("61885f09ee907778960a04d328f2a1be");
        AdSettings.addTestDevice("c566a8025de4fba2b3708a209390a984");
        AdSettings.addTestDevice("8e4d024f-b325-4a2a-b998-270e4552dad8");
        try {
            // Creates a banner 50 dp high with the view's context; an exception from construction
            // or listener setup is printed and the method goes on.
            facebookBanner = new AdView(view.getContext(), "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            facebookBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // The progress bar is hidden only while the activity is alive, but the
                    // counters are reset either way.
                    if (isActivityAlive(AdsFragment.this)) {
                        view.findViewById(R.id.progressBar2).setVisibility(View.GONE);
                    }

                    AppUtils.saveInt("last_banner_type", 2);
                    AppUtils.saveInt("banner_tries", 0);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    try {
                        DebugLog.logVerbose("FB BANNER AD ERROR", adError.getErrorMessage());

                        // A Facebook error adds one to the same banner_tries counter that AdMob
                        // uses, but this listener does not reload.
                        AppUtils.saveInt("last_banner_type", 2);
                        int banner_tries = AppUtils.getInt("banner_tries", 0);
                        AppUtils.saveInt("banner_tries", ++banner_tries);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Add the ad view to your activity layout
        ViewGroup adContainer = view.findViewById(R.id.adPanel);
        // The banner is placed in the adPanel container before loadAd, so it is already in the
        // layout when the ad arrives.
        adContainer.addView(facebookBanner);

        // Request an ad
        facebookBanner.loadAd();
    }

    @Override
    public void onPause() {
        // Pause and resume go only to the AdMob banner; the Facebook banner gets no such calls
        // here.
        if (adMobBanner != null) {
            adMobBanner.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adMobBanner != null) {
            adMobBanner.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both registrations share one try, so if the local registration throws, the system
        // connectivity receiver is skipped too.
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("CONNECTION_OPEN");
            // The receiver is registered with the local broadcast manager under the
            // CONNECTION_OPEN action. onStop removes it again.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(connectionReceiver, filter);
            // The system's connectivity changes are what CONNECTION_OPEN announces.
            getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        try {
            // Without a context the receivers are left registered; unregistering a receiver that
            // is not registered throws IllegalArgumentException, which the catch absorbs.
            if (getContext() != null) {
                LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
                if (connectionReceiver != null)
                    broadcastManager.unregisterReceiver(connectionReceiver);
                getContext().unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    public final void loadAdMobBanner(final View view) {
        // The AdMob view comes from fragment_ads; the counter is reset to 0 as each load starts,
        // so every call gets a fresh set of retries.
        adMobBanner = view.findViewById(R.id.adView);
        AdRequest adRequest = AppUtils.buildAdRequest();
        adMobBanner.loadAd(adRequest);
        AppUtils.saveInt("banner_tries", 0);

        adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                int banner_tries = AppUtils.getInt("banner_tries", 0);
                DebugLog.logVerbose("mAdView onAdFailedToLoad", errorCode);
                AppUtils.saveInt("last_banner_type", 1);
                // Tracing from a reset: failures 1 to 5 find tries at 0 to 4, save 1 to 5 and
                // reload, so AdMob gets six attempts in all; the sixth failure finds 5 and
                // switches to Facebook.
                if (banner_tries < 5) {
                    try {
                        if (isActivityAlive(AdsFragment.this)) {
                            AppUtils.saveInt("banner_tries", ++banner_tries);
                            AdRequest adRequest = AppUtils.buildAdRequest();
                            adMobBanner.loadAd(adRequest); // Try again

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (isActivityAlive(AdsFragment.this)) {
                    // With the retries used up, the Facebook banner takes the slot; its errors
                    // count on the same shared tries.
                    loadFacebookBanner(view);
                }

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {
                try {
                    // On success the shared counter is reset, and the root view is made visible in
                    // case it was hidden.
                    view.findViewById(R.id.progressBar2).setVisibility(View.GONE);
                    AppUtils.saveInt("last_banner_type", 1);
                    AppUtils.saveInt("banner_tries", 0);

                    view.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdOpened() {

            }

        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
