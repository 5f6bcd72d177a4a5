/*
 * Shows the launch screen and decides where the app goes next. onCreate checks Google Play
 * services and a hosts block, then applies one-time and developer default settings and clears the
 * badge and notifications. Next it sends the user either to SetupActivity or, after a delay or at
 * once for pick requests, toward StartupActivity. routeIntent copies the launch intent's action,
 * data and chosen extras into the StartupActivity intent. initAds can hold that hand-off for a
 * start-up interstitial. The handler holds a 6000 ms fallback call to proceed, which the
 * interstitial listener cancels when an ad loads in time. For ACTION_PICK and ACTION_GET_CONTENT
 * the activity stays open to pass the picked URI back to its caller.
 */
package com.lornerex.images;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import bolts.AppLinks;

import com.lornerex.images.fcm.AppFirebaseMessagingService;
import com.lornerex.images.wrk.UpdateImagesSizeWorker;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AdSettings;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.core.SplashFinishTask;
import app.core.SplashNoOpTask;
import app.core.AppConstants;
import app.core.util.AppUtils;
import app.core.util.DebugLog;
import app.core.util.ToastHelper;
import app.ads.FullAdManager;
import app.ads.FullAdPreloader;
import app.ads.NativeAdManager;
import app.core.db.LinkRepository;
import app.fcm.FcmTopics;
import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class SplashActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate; later used only as a view to post the 2000 ms delayed SplashFinishTask
     * on.
     */
    public ProgressBar progressBar = null;

    /**
     * Built when the activity is constructed, so it posts to that thread's looper; initAds uses it
     * for the proceedRunnable timeout.
     */
    public Handler handler = new Handler();


    /**
     * The timeout path out of the splash: posted 6000 ms ahead by initAds and removed by
     * onAdLoaded when the interstitial arrives inside that window.
     */
    public Runnable proceedRunnable = new Runnable() {
        @Override
        public void run() {
            proceed(SplashActivity.this);
        }
    };

    /**
     * Unregistered from LocalBroadcastManager in onStop when non-null.
     */
    public BroadcastReceiver receiver = null;

    /**
     * Static entry to routeIntent, used by proceedRunnable and by the interstitial's onAdClosed.
     */
    public static void proceed(SplashActivity splashActivity) {
        splashActivity.routeIntent();
    }

    /**
     * Static wrapper that runs initAds on the given activity.
     */
    public static void setupAds(SplashActivity splashActivity) {
        splashActivity.initAds();
    }

    /**
     * Edits the app's default shared-preferences file (package name plus "_preferences") and drops
     * three keys; apply() writes asynchronously, so later reads in this process already see the
     * removals.
     */
    public final void clearOldPrefs() {
        SharedPreferences.Editor editor = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE).edit();
        editor.remove("admob_banner_size");
        editor.remove("banner_type");
        editor.remove("cats_version");
        editor.apply();
    }


    /**
     * Sets up start-up ads: optionally preloads an interstitial wired to show and then route, and
     * always arms the 6000 ms fallback and starts a native ad load.
     */
    public final void initAds() {

        // Each id below is registered as an Audience Network test device before any ad request in
        // this method.
        AdSettings.addTestDevice("c32927b5-6ba9-4db3-8768-7ea5917c0173");
        AdSettings.addTestDevice("9207ae5a67167bf0b845e75fbfe26a5f");
        AdSettings.addTestDevice("c566a8025de4fba2b3708a209390a984");
        AdSettings.addTestDevice("1af96f41a280c33a40f0c4e7b85e76f9");
        AdSettings.addTestDevice("55d9345e11aa56e11c441911aa27e839");
        AdSettings.addTestDevice("afd8be9043b05413003b219a564b1ae7");
        AdSettings.addTestDevice("1d702906d5e581a20a05bff4cd8c512e");
        AdSettings.addTestDevice("8a054e386aefab24c20010f497cd64f2");
        AdSettings.addTestDevice("0b8fe5c8-72be-4a47-ab22-7ce0ae7291b8");
        AdSettings.addTestDevice("54c23b56-6891-4419-9218-17f31746013a");

        // With start_full_status false, no interstitial is loaded, and only the fallback timer
        // ends the splash.
        if (AppUtils.getBoolean("start_full_status", false)) {


            // The start of the request, which onAdLoaded measures its 6000 ms window from.
            AppUtils.saveLong("ad_load", Calendar.getInstance().getTimeInMillis());
            FullAdPreloader.INSTANCE.load(getApplicationContext());
            FullAdPreloader fullAdPreloader = FullAdPreloader.INSTANCE;
            // Wires the preloaded interstitial into the splash flow: closing it routes onward, and
            // loading it in time cancels the fallback and shows it.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClosed() {
                    DebugLog.logVerbose("StartAds", "onAdClosed");
                    Crashlytics.log("Start Ads Closed");
                    // Routing happens on close, so the user reaches StartupActivity only after
                    // dismissing the ad.
                    proceed(SplashActivity.this);
                }

                @Override
                public void onAdLoaded() {
                    DebugLog.logVerbose("Start Ads Loaded");
                    Crashlytics.log("Start Ads Loaded");


                    // A finishing or destroyed activity must not show an interstitial, so the
                    // callback stops here.
                    if (SplashActivity.this.isFinishing()) {
                        return;
                    }

                    // isDestroyed exists only from API 17, so older devices rely on the
                    // isFinishing check alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (SplashActivity.this.isDestroyed()) {
                            return;
                        }
                    }

                    try
                    {
                        // Example: with ad_load saved at t=0 and the ad loaded at 4200 ms, the
                        // fallback is removed and the ad is shown. At 6500 ms neither happens,
                        // because the fallback has already fired at 6000 ms.
                        if (AppUtils.millisSince("ad_load") < 6000) {
                            handler.removeCallbacks(proceedRunnable);
                        }

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    DebugLog.logVerbose("Ad loaded in", String.valueOf(AppUtils.millisSince("ad_load")));
                    // The elapsed time is read again here; the ad is shown only if it is still
                    // under 6000 ms.
                    if (AppUtils.millisSince("ad_load") < 6000) {
                        FullAdPreloader.INSTANCE.showIfLoaded();
                    }


                }

                @Override
                public void onAdOpened() {
                    DebugLog.logVerbose("StartAds", "onAdOpened");
                    Crashlytics.log("Start Ads onAdOpened");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    DebugLog.logVerbose("StartAds onAdFailedToLoad", errorCode);
                    Crashlytics.log("Start Ads onAdFailedToLoad");
                }
            };
            // If the preloader has no interstitial yet, no listener is attached, so no ad-driven
            // routing occurs and the fallback alone proceeds.
            InterstitialAd interstitialAd = fullAdPreloader.interstitial;
            if (interstitialAd != null) {
                interstitialAd.setAdListener(adListener);
            }
        }

        // Removing before posting keeps a single pending fallback even if initAds runs more than
        // once.
        handler.removeCallbacks(proceedRunnable);
        handler.postDelayed(proceedRunnable, 6000);

        // The native ad load starts whether or not the start-up interstitial is enabled.
        NativeAdManager.INSTANCE.load(getApplicationContext());


    }


    /**
     * Builds the StartupActivity intent from the launch intent and either starts it for a result
     * (pick requests) or starts it and closes the splash.
     */
    public final void routeIntent() {


        // Starts loading the full-screen ad for later use before leaving the splash.
        FullAdManager.INSTANCE.load(getApplicationContext());


        String action = getIntent().getAction();
        DebugLog.logVerbose("Action",action);

        Intent startupIntent = new Intent(SplashActivity.this, StartupActivity.class);

        if (getIntent().hasExtra("not_id"))
        {
            // An existing not_id key is read as int; a non-int value gives -1, which is still
            // forwarded.
            final int notificationId = getIntent().getIntExtra("not_id", -1);
            startupIntent.putExtra("not_id", notificationId);

        }

        if (getIntent().hasExtra("cat_id"))
        {
            startupIntent.putExtra("cat_id", getIntent().getStringExtra("cat_id"));

        }

        if (getIntent().hasExtra(Intent.EXTRA_TEXT))
        {
            startupIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra(Intent.EXTRA_TEXT));

        }

        if (getIntent().hasExtra(Intent.EXTRA_TITLE))
        {
            startupIntent.putExtra(Intent.EXTRA_TITLE, getIntent().getStringExtra(Intent.EXTRA_TITLE));

        }

        // App Links data with a target_url gives the URI to read the id from; bolts also raises
        // its al_nav_in measurement event here. Without such data targetUri stays null.
        Uri targetUri = AppLinks.getTargetUrlFromInboundIntent(this, getIntent());


        // Only the id query parameter is forwarded; if the URL has none, "id" is put with a null
        // value.
        if (targetUri != null) {
            String id = targetUri.getQueryParameter("id");
            startupIntent.putExtra("id", id);

        }

        // Action and data are copied last, so StartupActivity sees the same action, including one
        // taken from the "action" extra in onCreate.
        startupIntent.setAction(action);
        startupIntent.setData(getIntent().getData());


// Pick and get-content callers expect a result from this activity, so it starts StartupActivity
// for request 10 and stays alive to relay the answer in onActivityResult.
if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
    DebugLog.logVerbose("startActivityForResult");
    startActivityForResult(startupIntent, 10);
}
else {

    // NEW_TASK with CLEAR_TOP makes StartupActivity the top of the task, reusing an existing
    // instance's stack.
    startupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(startupIntent);


    // Called right after startActivity so the fade replaces the default transition, then the
    // splash finishes so Back does not return to it.
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    finish();
}

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.logVerbose("onActivityResult", resultCode);
        DebugLog.logVerbose("onActivityResult req", requestCode);

        // Only request 10 with RESULT_OK produces a result. If data is null, the exception is
        // caught and the activity finishes with no result set, so the caller gets RESULT_CANCELED.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            try {
                Intent result = new Intent();
                result.setData(data.getData());
                // The read grant is passed on so the caller can open the picked URI.
                result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        }
        else if (requestCode == 10) {
            // The caller gets RESULT_CANCELED when the user backs out of the main screen.
            finish();
        }
        else if (requestCode == 9000) {
            DebugLog.logVerbose("PLAY_SERVICES_RESOLUTION_REQUEST");
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash2);

        progressBar = findViewById(R.id.progressBar1);

        SimpleDraweeView bg = findViewById(R.id.bg_panel);


        final Context context = getApplicationContext();
        // Starts as true, so a null ActivityManager, a thrown exception or a pre-KitKat device all
        // count as low memory and skip the animation.
        boolean isLowMemory = true;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    isLowMemory = true;
                }
                else {
                    isLowMemory = activityManager.isLowRamDevice();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        // The animated splash needs a device that is not low-RAM and an API above KitKat.
        if (!isLowMemory && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Fade and scale in the splash image instead of the static placeholder.
            findViewById(R.id.pppp).setVisibility(View.GONE);
            bg.setAlpha(0.0f);
            int splashImage = AppUtils.getInt("splash_image", 1);
            DebugLog.logVerbose("splash_image", splashImage);

            int image = R.drawable.splash;

            // Only values 1 to 3 pick an image; any other value keeps R.drawable.splash.
            switch (splashImage)
            {
                case 1:
                    image = R.drawable.splash;
                    break;
                case 2:
                    image = R.drawable.splash2;
                    break;
                case 3:
                    image = R.drawable.splash3;
                    break;
            }

            bg.setActualImageResource(image);

            // Fades from alpha 0 to 1 while each axis scale drops by 0.3 (from 1.0 to 0.7) over
            // 5000 ms with an ease-in-out curve.
            bg.animate()
                    .alpha(1.0f)
                    .scaleXBy(-0.3f)
                    .scaleYBy(-0.3f)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .setDuration(5000)
                    .withStartAction(new SplashNoOpTask(this)).start();
        }


        // Moves an "action" extra into the intent's action, so routeIntent and the pick check
        // below read it as the action.
        if (this.getIntent().hasExtra("action"))
        {
            String action = getIntent().getStringExtra("action");
            getIntent().setAction(action);
            DebugLog.logVerbose("action",action);

        }

        // Reads the value as a String and writes it back under the same key, then logs it.
        if (this.getIntent().hasExtra("cat_id"))
        {
            String extra= getIntent().getStringExtra("cat_id");
            getIntent().putExtra("cat_id",extra);
            DebugLog.logVerbose("cat_id",extra);

        }

        if (this.getIntent().hasExtra(Intent.EXTRA_TITLE))
        {
            String extra= getIntent().getStringExtra(Intent.EXTRA_TITLE);
            getIntent().putExtra(Intent.EXTRA_TITLE,extra);
            DebugLog.logVerbose("EXTRA_TITLE",extra);

        }

        // "0" is the default and means no welcome text; any other stored string replaces the
        // title.
        String showWelcome = AppUtils.getString("show_welcome", "0");
        if (!showWelcome.equals("0")) {

            TextView titleTxt = findViewById(R.id.titleTxt);
            titleTxt.setText(showWelcome);

        }

        boolean playReady = true;


        GoogleApiAvailability playHelper = GoogleApiAvailability.getInstance();
        int status = playHelper.isGooglePlayServicesAvailable(this);

        // When Play services is unavailable, playReady turns false and none of the setup or
        // routing below runs. A resolvable error shows the error dialog with request 9000, and
        // cancelling it finishes the activity; any other error finishes at once.
        if (status != ConnectionResult.SUCCESS) {
            if (playHelper.isUserResolvableError(status)) {
                playHelper.getErrorDialog(this, status, 9000, dialogInterface -> finish()).show();
                playReady = false;
            } else {
                playReady = false;
                finish();
            }
        }

        if (playReady) {

            // A detected hosts block shows a long toast and stops the launch.
            if (AppUtils.isHostsBlocked(true))
            {
                ToastHelper.showToast(getString(R.string.adblocker_enabled), 1);
                // finish() does not stop this method, so it returns here: no setup and no routing
                // runs after the toast.
                finish();
                return;
            }

            // Builds a Crashlytics Fabric instance with debug mode off.
            Fabric.Builder builder = new Fabric.Builder(this);
            builder.kits(new Crashlytics());
            builder.debuggable(false);
            builder.build();

            // One-time reset of default settings for this settings version.
            if (!AppUtils.getBoolean("setting_" + Integer.toString(17), false)) {
                try {
                    // Resets the stored token-sent flag.
                    AppUtils.saveBoolean("SENT_TOKEN_TO_SERVER", false);
                    DebugLog.logVerbose("call PublicRegistrationIntentService");

                }
                catch (Exception e){
                    e.printStackTrace();
                }


                try
                {
                    clearOldPrefs();
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                try {

                    // Notification channels exist only from Android O, so older versions skip
                    // creating them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        AppFirebaseMessagingService.createNotificationChannels(this);

                    }


                    AppUtils.saveDateAfterDays("show_rate", 3);
                    AppUtils.saveDateAfterDays("show_recommend", 0);
                    AppUtils.saveDateAfterDays("show_facebook", 0);
                    AppUtils.saveDateAfterDays("show_invite", 0);
                    AppUtils.saveDateAfterDays("show_support_us", 1);
                    AppUtils.saveBoolean("notifications_new_message_vibrate", false);

                    // Default counts, sizes and types stored under their preference keys; the
                    // DEV_MODE block below overwrites several of them on each launch.
                    AppUtils.saveInt("native_ads_count", 25);
                    AppUtils.saveString("update_times", "28");
                    AppUtils.saveInt("font_size", 20);
                    AppUtils.saveInt("admob_banner_size", 1);
                    AppUtils.saveLong("last_update_time", Calendar.getInstance().getTimeInMillis());
                    AppUtils.saveLong("extra_cats_version", 1);
                    AppUtils.saveBoolean("show_whats_new", false);
                    AppUtils.saveDateAfterDays("show_start_ads", 0);

                    AppUtils.saveInt("show_native_ads_in_msg", 0);
                    AppUtils.saveInt("show_native_ads_in_post", 0);

                    AppUtils.saveInt("show_banner_ads_in_msg", 1);
                    AppUtils.saveInt("show_banner_ads_in_post", 1);

                    AppUtils.saveInt("banner_type", 1);
                    AppUtils.saveInt("native_type", 1);

                    AppUtils.saveBoolean("downloading", false);


                    AppUtils.saveInt("admob_native_type", 2);


                    // Written after all defaults inside the try, so an exception earlier in it
                    // leaves the flag unset and the whole block runs again next launch.
                    AppUtils.saveBoolean("setting_" + Integer.toString(17), true);
                    FcmTopics fcmTopics = new FcmTopics();
                    getApplicationContext();
                    // Starts the topic subscription task asynchronously once the defaults are
                    // stored.
                    fcmTopics.new SubscribeTask().execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


            // When DEV_MODE is set, these values are written on every launch and override the
            // one-time defaults above.
            if (AppConstants.DEV_MODE) {
                AppUtils.saveBoolean("update_anytime", false);

                AppUtils.saveBoolean("help_star", false);
                AppUtils.saveBoolean("help_my_posts", false);
                AppUtils.saveBoolean("comment_help", false);

                DebugLog.logVerbose("TOKEN",AppUtils.getString("GCM_TOKEN", "0"));

                AppUtils.saveInt("tags_limit", 101);

                AdSettings.addTestDevice("eab35386af8e2fa0696d3050fcbb1a49");

                AppUtils.saveInt("show_native_ads_in_msg", 1);
                AppUtils.saveInt("show_native_ads_in_post", 1);

                AppUtils.saveInt("show_banner_ads_in_msg", 0);
                AppUtils.saveInt("show_banner_ads_in_post", 0);

                AppUtils.saveDateAfterDays("show_rate", 1);
                AppUtils.saveDateAfterDays("show_recommend", 0);
                AppUtils.saveDateAfterDays("show_facebook", 0);
                AppUtils.saveDateAfterDays("show_invite", 0);
                AppUtils.saveDateAfterDays("show_start_ads", 0);

                AppUtils.saveBoolean("banner_status", true);
                AppUtils.saveBoolean("native_status", true);
                AppUtils.saveBoolean("start_full_status", true);

                AppUtils.saveDateAfterDays("show_support_us", 0);
                AppUtils.saveBoolean("notify_new_update_confirm", false);

                AppUtils.saveBoolean("is_recommended", false);
                AppUtils.saveBoolean("is_facebook_liked", false);
                AppUtils.saveBoolean("help_star", false);
                AppUtils.saveBoolean("help_font", false);
                AppUtils.saveBoolean("draw_help", false);
                AppUtils.saveBoolean("one_color_help", false);
                AppUtils.saveBoolean("show_postly", false);
                AppUtils.saveInt("show_ad_at_click", 1);

                AppUtils.saveInt("font_size", 20);

                AppUtils.saveInt("native_ads_count", 25);

                AppUtils.saveBoolean("is_rated", false);
                AppUtils.saveDateAfterDays("check_update", 0);

                AppUtils.saveInt("banner_type", 1);
                AppUtils.saveInt("native_type", 2);

                AppUtils.saveInt("show_banner_ads", 1);
                AppUtils.saveInt("show_native_ads", 1);
                AppUtils.saveInt("admob_native_type", 2);

                AppUtils.saveInt("show_ad_at_start_up", 1);


                AppUtils.saveInt("admob_banner_size", 1);


                AppUtils.saveBoolean("ask_to_show_posts", false);

                AppUtils.saveBoolean("top10_updated", true);

            }

            try {
                // Sends a badge count of 0 and cancels notifications 0, 1 and 2 on each launch
                // that gets this far; failures are logged and the launch continues.
                updateBadgeCount(this, 0);

                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(0);
                notificationManager.cancel(1);
                notificationManager.cancel(2);

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

            try {

                // app_ready is recomputed on every launch: true only when the repository returns
                // at least one unseen random link for "1".
                int unseenLinks = LinkRepository.getUnseenRandomLinks("1").size();

                AppUtils.saveBoolean("app_ready", unseenLinks > 0);

                final boolean appReady = AppUtils.getBoolean("app_ready", false);

                // The startup service is started before the ready check, so it runs on the setup
                // path too.
                Intent intent = new Intent(this, AppStartupService.class);
                this.startService(intent);

                if (appReady) {

                    // The image size worker is queued only while size_updated is false.
                    if (!AppUtils.getBoolean("size_updated", false))
                    {
                        WorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(UpdateImagesSizeWorker.class);
                        workBuilder.addTag("imadte_worker");
                        OneTimeWorkRequest sizeRequest = (OneTimeWorkRequest) workBuilder.build();

                        // Cancelling by tag first drops any pending worker with the same tag, so
                        // only the new request remains queued.
                        WorkManager.getInstance().cancelAllWorkByTag("imadte_worker");
                        WorkManager.getInstance().enqueue(sizeRequest);

                        UUID workId = sizeRequest.getId();

                    }


                    String action = getIntent().getAction();
                    // Pick and get-content requests route at once; other launches wait 2000 ms
                    // before SplashFinishTask runs.
                    if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
                        routeIntent();
                    }
                    else {

                        progressBar.postDelayed(new SplashFinishTask(this), 2000);
                    }

                } else {
                    // With no unseen links, setup runs with setup_mode 1, and the splash finishes
                    // without routing.
                    Intent i = new Intent(SplashActivity.this, SetupActivity.class);
                    i.putExtra("setup_mode", 1);
                    startActivity(i);
                    finish();
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.logVerbose("onNewIntent");
    }


    @Override
    public void onStop() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        super.onStop();
    }


    /**
     * Broadcasts the BADGE_COUNT_UPDATE action with the count, the package and the launcher class;
     * if no launcher activity is found, nothing is sent.
     */
    public void updateBadgeCount(Context context, int count) {
        try
        {
            String launcherClassName = findLauncherActivity(context);
            if (launcherClassName == null) {
                return;
            }
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", "com.lornerex.images");
            intent.putExtra("badge_count_class_name", launcherClassName);
            context.sendBroadcast(intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Queries every MAIN/LAUNCHER activity and returns the class name of the first one whose
     * package equals "com.lornerex.images", ignoring case; it returns null when none matches or
     * the query throws.
     */
    public String findLauncherActivity( Context context) {
        try
        {
            PackageManager pm = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfoList) {
                if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase("com.lornerex.images")) {
                    return resolveInfo.activityInfo.name;
                }
            }
            return null;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }


}
