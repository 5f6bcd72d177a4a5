/*
 * An IntentService that, once started, signs in anonymously with Firebase Auth and fetches
 * Firebase Remote Config. If the app is flagged ready, it then reloads the category collections
 * from Firestore whenever a remote version number is above the locally stored one. onStartCommand
 * must assign the auth and remoteConfig fields before fetchRemoteConfig runs, because that method
 * and its callback, and syncCats, all read remoteConfig. Loading the collections is handed to
 * CategoriesLoadListener and ExtraCategoriesLoadListener, each given the remote version.
 * updateAppRecords copies this device's profile documents into ProfilePrefs and stamps the app id
 * and version on them.
 */
package com.lornerex.images;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.core.CategoriesLoadListener;
import app.core.ExtraCategoriesLoadListener;
import app.core.SignInCompleteListener;
import app.core.SignInFailureListener;
import app.core.db.LinkRepository;
import app.core.util.AppUtils;
import app.core.util.DebugLog;
import app.core.util.ProfilePrefs;

import java.util.Map;

public class AppStartupService extends IntentService {
    public FirebaseAnalytics analytics;
    public FirebaseAuth auth;

    public FirebaseRemoteConfig remoteConfig;

    public AppStartupService() {
        super("AppStartupService");
    }

    /**
     * Static, with the service passed explicitly, so that the anonymous remote-config callback can
     * call it with the outer instance.
     */
    public static void syncCats(AppStartupService appStartupService) {
        final long catsVer = appStartupService.remoteConfig.getLong("new_cats_version");
        DebugLog.logVerbose("local cats_version", AppUtils.getLong("cats_version", 1));
        DebugLog.logVerbose("cats_version", catsVer);
        // Only a strictly greater remote version triggers a reload, with the local value
        // defaulting to 1. For example, remote 3 against local 1 loads "Cats" and passes 3 to
        // CategoriesLoadListener, while remote 1 against local 1 does nothing.
        if (catsVer > AppUtils.getLong("cats_version", 1)) {
            DebugLog.logVerbose("Updating Cats");
            final CollectionReference catsRef = FirebaseFirestore.getInstance().collection("Cats");
            catsRef.get().addOnCompleteListener(new CategoriesLoadListener(appStartupService, catsVer));
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A null intent is handled by doing nothing.
        if (intent != null) {
            final String action = intent.getAction();
            // Only these two action strings are recognized; any other action falls through and is
            // ignored.
            if ("com.photos.images.action.FOO".equals(action)) {
                final String param1 = intent.getStringExtra("com.photos.images.extra.PARAM1");
                final String param2 = intent.getStringExtra("com.photos.images.extra.PARAM2");
                handleFoo();
            } else if ("com.photos.images.action.BAZ".equals(action)) {
                final String param1 = intent.getStringExtra("com.photos.images.extra.PARAM1");
                final String param2 = intent.getStringExtra("com.photos.images.extra.PARAM2");
                handleBaz();
            }
        }
    }

    public final void handleFoo() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public final void handleBaz() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The outer catch ensures that a failure while setting up Firebase still reaches
        // super.onStartCommand, which queues the intent for onHandleIntent.
        try {
            analytics = FirebaseAnalytics.getInstance(getApplicationContext());
            auth = FirebaseAuth.getInstance();
            // The inner catch keeps a sign-in call that throws synchronously from skipping the
            // remote config fetch below. Asynchronous outcomes go to the two listeners, which both
            // receive this service.
            try {
                auth.signInAnonymously()
                        .addOnFailureListener(new SignInFailureListener(this))
                        .addOnCompleteListener(new SignInCompleteListener(this));

            } catch (Exception e) {
                DebugLog.logVerbose("signInAnonymously error", e);
                e.printStackTrace();
            }

            // Must be assigned before fetchRemoteConfig, which uses it at once and again later in
            // its callback.
            remoteConfig = FirebaseRemoteConfig.getInstance();
            fetchRemoteConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public final void fetchRemoteConfig() {
        // 20 * 60 * 60 = 72000 seconds, which is 20 hours. A fetchAndActivate inside that window
        // is served from the cached values instead of the server.
        FirebaseRemoteConfigSettings remoteConfigSettings =
                new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(20 * 60 * 60)
                        .build();
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        // The XML defaults give getLong and getBoolean values to return until fetched values are
        // activated.
        remoteConfig.setDefaults(R.xml.fbconfig);
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // Both listeners are attached, so a failed fetch logs here and again in
                        // onFailure.
                        if (task.isSuccessful()) {
                            try {
                                // The activation result is read but not used.
                                task.getResult().booleanValue();
                                // Feature config is applied on every successful fetch, whether or
                                // not the app is ready.
                                AppUtils.applyFeatureConfig(remoteConfig);
                                // The app_ready preference, which defaults to false, gates both
                                // category refreshes.
                                if (AppUtils.getBoolean("app_ready", false)) {
                                    syncCats(AppStartupService.this);
                                    final long extraCatsVer = remoteConfig.getLong("extra_cats_version");
                                    final long localExtraCatsVer = AppUtils.getLong("extra_cats_version", 1);
                                    DebugLog.logVerbose("extra_cats_version", extraCatsVer);
                                    DebugLog.logVerbose("local extra_cats_version", localExtraCatsVer);
                                    // Same rule as syncCats. Remote 2 against local 1 loads
                                    // "Extra_Cats" and passes 2 to ExtraCategoriesLoadListener.
                                    if (extraCatsVer > localExtraCatsVer)
                                        FirebaseFirestore.getInstance().collection("Extra_Cats").get()
                                                .addOnCompleteListener(new ExtraCategoriesLoadListener(AppStartupService.this, extraCatsVer));

                                }
                            } catch (Exception e) {
                                // Any exception in these steps is logged and swallowed, so the
                                // callback itself never throws.
                                DebugLog.logVerbose("Error", e);
                                e.printStackTrace();
                            }
                        } else {
                            DebugLog.logVerbose("FirebaseRemoteConfig", "Not isSuccessful");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DebugLog.logVerbose("FirebaseRemoteConfig onFailure");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Saves every profile whose UID is this device's Android ID. Documents that have APP_ID are
     * rewritten when APP_ID or APP_VER differs from the values below, or APP_VER is missing.
     */
    public final void updateAppRecords() {
        // Matches profile documents whose UID field equals this device's Android ID. Each match is
        // saved in iteration order.
        LinkRepository.getProfileRef().whereEqualTo("UID", AppUtils.getAndroidId()).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // A null or empty result saves and updates nothing.
                            if (task.getResult() != null) {
                                if (task.getResult().size() > 0) {
                                    for (QueryDocumentSnapshot profileItem : task.getResult()) {
                                        Map<String, Object> data = profileItem.getData();
                                        ProfilePrefs.saveProfile(data);
                                        // A profile's id is its document's id (ProfileSaveSuccessListener);
                                        // a new profile's USER_ID field is still empty.
                                        ProfilePrefs.saveProfileId(profileItem.getId());
                                        String key = "APP_ID";
                                        // A document without an APP_ID key is never rewritten,
                                        // even when APP_VER is missing.
                                        if (data.containsKey(key))
                                            try {
                                                // A missing APP_VER reads as null, which is unequal
                                                // and so triggers the update. For example, a
                                                // matching APP_ID with APP_VER "3.0.9" is rewritten,
                                                // and a document where both match is left alone. A
                                                // null APP_ID value throws here and ends in the
                                                // catch, so no write happens for that document.
                                                if (!data.get(key).equals("com.lornerex.images")
                                                        || !"3.0.10".equals(data.get("APP_VER"))) {
                                                    // Writes both fields in one update and leaves the
                                                    // document's other fields as they are.
                                                    LinkRepository.getProfileRef().document(profileItem.getId()).update("APP_ID", "com.lornerex.images", "APP_VER", "3.0.10");
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                    }
                                }
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            // A failed query is only logged, and no profile is saved.
            @Override
            public void onFailure(Exception e) {
                DebugLog.logVerbose("error", e);
            }
        });
    }
}
