/*
 * Tests how SplashActivity routes a start under Robolectric. With no content, it writes default
 * preferences and opens SetupActivity. With content, it starts AppStartupService, waits on the
 * main looper's clock, and forwards notification and app-link extras to StartupActivity. For
 * ACTION_PICK and ACTION_GET_CONTENT, it starts StartupActivity for a result and hands that result
 * back as its own. Two more cases check that missing Play services or a device with blocked ad
 * hosts ends the splash with no screen opened. addContent is public and static, so other tests can
 * seed the same repository state.
 */
package com.lornerex.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.db.LinkRepository;
import app.core.model.Category;
import app.core.model.Photo;
import app.core.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * JUnit makes a new instance for each test method, so this is the application of the test that
     * is running.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Content as setup leaves it: category 1, chosen, with unseen images of the given ids (0 x 0).
     */
    public static void addContent(String... ids) {
        Category category = new Category();
        category.id = "1";
        category.title = "Sea";
        LinkRepository.saveCategories(Collections.singletonList(category));
        LinkRepository.setCategoriesVisible(Collections.singletonList("1"), new ArrayList<>());
        List<Photo> photos = new ArrayList<>();
        for (String id : ids) {
            Photo photo = new Photo();
            photo.id = id;
            photo.cat_id = "1";
            // Each url is built from its id, so id "101" gives "img/101".
            photo.url = "img/" + id;
            photo.tags = "";
            photos.add(photo);
        }
        // The static helper has no instance field to use, so it takes the Application from
        // RuntimeEnvironment.
        LinkRepository.replaceLinks(photos, RuntimeEnvironment.getApplication());
    }

    private Intent launcher() {
        // The launcher intent from the package manager, so the splash starts as the home-screen
        // icon would start it; callers add extras to this intent.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void firstStartWithoutContentSetsTheDefaultsAndOpensSetup() {
        // No addContent here, so the repository has neither categories nor images.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        // setup_mode is 1 on first start, whereas the drawer's follow entry in StartupActivityTest
        // opens setup with 2.
        assertEquals(1, next.getIntExtra("setup_mode", 0));
        assertTrue(splash.isFinishing());
        // Defaults written on first start are setting_17 true, update_times "28" and app_ready
        // false; app_ready is read with true as the fallback, so an unwritten key would fail the
        // check.
        assertTrue(AppUtils.getBoolean("setting_17", false));
        assertEquals("28", AppUtils.getString("update_times", null));
        assertFalse(AppUtils.getBoolean("app_ready", true));
    }

    @Test
    public void startWithContentOpensTheMainScreenWithTheForwardedExtras() {
        addContent("101");
        // As a notification opens it, with App Links data too.
        Intent intent = launcher();
        intent.putExtra("action", "ACTION_SHOW_CATEGORY");
        intent.putExtra("cat_id", "1");
        intent.putExtra(Intent.EXTRA_TITLE, "Sea");
        intent.putExtra("not_id", 1);
        Bundle appLinkData = new Bundle();
        // App Links data comes as a nested Bundle under al_applink_data; the id query parameter of
        // its target_url is expected to come out as the "id" extra, "42" here.
        appLinkData.putString("target_url", "https://images.example/open?id=42");
        intent.putExtra("al_applink_data", appLinkData);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The start service begins at once, but no activity starts until the looper clock moves.
        assertEquals(AppStartupService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // 2 s of splash, then the start ad's 6 s wait (no ad comes)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // Eight seconds covers the two-second splash plus the six-second ad wait. The "action"
        // extra becomes the forwarded intent's own action, while cat_id, the title and not_id pass
        // through unchanged.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ACTION_SHOW_CATEGORY", next.getAction());
        assertEquals("1", next.getStringExtra("cat_id"));
        assertEquals("Sea", next.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(1, next.getIntExtra("not_id", -1));
        assertEquals("42", next.getStringExtra("id"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pickStartsTheMainScreenForAResultAndHandsThePickedImageBack() {
        addContent("101");
        // ACTION_PICK with the splash as explicit target, as a caller picking an image would send
        // it.
        Intent pick = new Intent(Intent.ACTION_PICK).setClass(app, SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, pick).setup().get();

        // Started for a result with request code 10, and the pick action is carried onto
        // StartupActivity's intent.
        ShadowActivity.IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(StartupActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(10, started.requestCode);

        Uri image = Uri.parse("content://com.lornerex.images/101");
        // Simulates StartupActivity returning RESULT_OK with an image URI; the splash must copy
        // both the code and the data into its own result and then finish.
        shadowOf(splash).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
        assertEquals(image, shadowOf(splash).getResultIntent().getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutPlayServicesTheSplashOffersTheFixAndGoesNoFurther() {
        addContent("101");
        // With Play services reported missing, even ten seconds of clock opens neither an activity
        // nor the start service.
        PlayServicesShadow.status = ConnectionResult.SERVICE_MISSING;
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());

        Dialog playServicesDialog = ShadowDialog.getLatestDialog();
        assertTrue(playServicesDialog.isShowing());
        // Cancelling the Play services dialog is what finishes the splash.
        playServicesDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
    @Test
    public void backingOutOfThePickedMainScreenFinishesTheSplashCancelled() {
        addContent("101");
        // ACTION_GET_CONTENT is expected to take the same path as ACTION_PICK.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setClass(app, SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, pick).setup().get();

        ShadowActivity.IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        // A cancelled result with no data intent must finish the splash with RESULT_CANCELED.
        shadowOf(splash).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(splash).getResultCode());
    }

    /** A device whose hosts file blocks the ad hosts. */
    @Implements(AppUtils.class)
    public static class BlockedHostsShadow {
        /**
         * Returns true whatever the check argument is, so every call made during the test sees
         * blocked hosts.
         */
        @Implementation
        protected static boolean isHostsBlocked(boolean check) {
            return true;
        }
    }

    @Test
    @Config(shadows = BlockedHostsShadow.class)
    public void blockedAdHostsEndTheSplashWithoutOpeningAnyScreen() {
        // No addContent here, yet the blocked hosts must stop the splash before any screen, setup
        // included, is opened.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
