/*
 * Runs AppStartupService under Robolectric and checks two startup outcomes: the categories are
 * synced only when a remote-config version is higher than the stored one, and sign-in updates the
 * stored profile that belongs to this device. start() makes a new service, delivers one start
 * command and then drains the main looper so that queued sign-in, config and query callbacks
 * finish before the asserts. Between the two starts of the first test, state carries over through
 * AppUtils preferences and the categories kept by LinkRepository.
 */
package com.lornerex.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.db.LinkRepository;
import app.core.model.Category;
import app.core.util.AppUtils;
import app.core.util.ProfilePrefs;

@RunWith(RobolectricTestRunner.class)
public class AppStartupServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void start() {
        // startCommand(0, 1) passes flags 0 and start id 1; each call builds a new service
        // instance.
        Robolectric.buildService(AppStartupService.class).create().startCommand(0, 1);
        // sign-in, config fetch and queries complete on the main thread
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncsTheCategoriesOnlyWhenTheRemoteVersionIsHigher() {
        AppUtils.saveBoolean("app_ready", true);
        AppUtils.saveLong("cats_version", 2);
        Map<String, Object> sea = new HashMap<>();
        sea.put("ID", 7L);
        sea.put("NAME", "Sea");
        sea.put("TAGS", "sea");
        sea.put("POS", 3L);
        // One category document in "Cats" that a sync would copy into local storage.
        FirebaseFirestore.getInstance().collection("Cats").document("7").set(sea);

        // The remote version equals the stored one (2 and 2), so no sync is expected: the
        // categories stay empty and cats_version stays 2.
        FirebaseRemoteConfig.getInstance().putServerValueForTest("new_cats_version", "2");
        start();
        assertTrue(LinkRepository.getCategories(app).isEmpty());
        assertEquals(2, AppUtils.getLong("cats_version", 0));

        // Raising the remote version to 3 is expected to copy the "Sea" document and store 3 as
        // the new cats_version.
        FirebaseRemoteConfig.getInstance().putServerValueForTest("new_cats_version", "3");
        start();
        List<Category> categories = LinkRepository.getCategories(app);
        assertEquals(1, categories.size());
        assertEquals("7", categories.get(0).id);
        assertEquals("Sea", categories.get(0).title);
        assertEquals(3, AppUtils.getLong("cats_version", 0));
    }

    @Test
    public void signInKeepsTheUserAndBringsThisDevicesProfileUpToDate() throws Exception {
        Map<String, Object> profile = new HashMap<>();
        // The profile is tied to this device through its Android id under UID, which is how the
        // startup is expected to find it.
        profile.put("UID", AppUtils.getAndroidId());
        // as ProfileFragment adds a new profile: its id is the document's
        profile.put("USER_ID", "");
        profile.put("USER_NAME", "Sam");
        profile.put("APP_ID", "com.lornerex.images");
        profile.put("APP_VER", "3.0.1");
        LinkRepository.getProfileRef().document("p1").set(profile);

        start();
        // After sign-in, the uid of the signed-in user is expected in the "uid" preference.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), AppUtils.getString("uid", null));
        Map<String, Object> saved = new HashMap<>();
        LinkRepository.getProfileRef().document("p1").get()
                .addOnSuccessListener(snapshot -> saved.putAll(snapshot.getData()));
        // The success listener only runs once the main looper is idled, so saved stays empty until
        // this call.
        shadowOf(Looper.getMainLooper()).idle();
        // The startup is expected to rewrite APP_VER from "3.0.1" to "3.0.10", keep USER_NAME, and
        // save "p1" and "Sam" as the local profile id and name.
        assertEquals("3.0.10", saved.get("APP_VER"));
        assertEquals("Sam", saved.get("USER_NAME"));
        assertEquals("p1", ProfilePrefs.getProfileId());
        assertEquals("Sam", AppUtils.getString("profile_name", null));
    }
}
