/*
 * Exercises StartupActivity under Robolectric against a repository that setUp seeds with one
 * category and one image. The tests cover the tabs and what's-new dialog, the drawer entries, the
 * order of back-key steps, incoming actions, and the update-now flow through Firestore and
 * WorkManager. They also check how broadcasts are handled across activity lifecycles. Helpers
 * build the activity and advance the main looper half a second, read text from dialogs and from
 * the app's custom toast view, find the fragment in main_content, and run drawer menu items.
 * Assertions read activity fields such as tabLayout, viewPager, progressDialog and latestFragment
 * directly.
 */
package com.lornerex.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lornerex.images.frg.AdsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.db.LinkRepository;
import app.core.model.Category;
import app.core.model.FeedItem;
import app.core.model.Photo;
import app.core.util.AppUtils;
import app.core.util.ProfilePrefs;
import app.items.ItemsFragment;
import app.items.ProfileFragment;
import app.items.StickerItemsFragment;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // One category with one image, as setup leaves the database.
        Category category = new Category();
        category.id = "1";
        category.title = "Nature";
        category.link = "http://localhost/c1.jpg";
        category.index_path = "nature";
        List<Category> categories = new ArrayList<>();
        categories.add(category);
        LinkRepository.saveCategories(categories);
        List<Photo> photos = new ArrayList<>();
        photos.add(photo("101"));
        // Seeds a single image, id 101, built by photo().
        LinkRepository.replaceAllLinks(photos, app);
    }

    /**
     * Builds an image in category 1 whose feed_order and url both come from the id, so "101" gives
     * order 101 and a url ending in "101.jpg". The id must parse as an int, or Integer.parseInt
     * throws.
     */
    private static Photo photo(String id) {
        Photo photo = new Photo();
        photo.id = id;
        photo.feed_order = Integer.parseInt(id);
        photo.url = "http://localhost/" + id + ".jpg";
        photo.cat_id = "1";
        photo.bg = "#EFEFEF";
        photo.width = 600;
        photo.height = 400;
        return photo;
    }

    /**
     * setup() takes the activity from create to resume. Half a second of main-looper time then
     * runs queued work, such as showing dialogs, before the caller asserts.
     */
    private StartupActivity start(Intent intent) {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private StartupActivity start() {
        // Forces show_whats_new to true before a plain start.
        AppUtils.saveBoolean("show_whats_new", true);
        return start(new Intent(app, StartupActivity.class));
    }

    private static void idle() {
        // Advances the paused main looper by 500 ms and runs whatever is due by then; each start
        // and each menu action is followed by it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Toasts here use a custom view, so the text is read from its item_title view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.item_title)).getText().toString();
    }

    private static Fragment top(StartupActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static void menu(StartupActivity activity, int id) {
        // Runs a drawer item as if tapped, with flags 0, then idles so its fragment transaction or
        // activity start has taken place.
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void opensOnTheDefaultTabWithFourTabsAndShowsWhatsNewOnce() {
        StartupActivity activity = start(new Intent(app, StartupActivity.class));
        // Four tabs, with the last one, index 3, selected at start and backed by an ItemsFragment.
        assertEquals(4, activity.tabLayout.getTabCount());
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertEquals(3, activity.tabLayout.getSelectedTabPosition());
        assertTrue(activity.pagerAdapter.getItem(3) instanceof ItemsFragment);
        // under the lists, the AdMob banner (the comments screen takes Facebook's)
        assertNotNull(((AdsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ads_fragment)).adMobBanner);
        AlertDialog whatsNew = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(whatsNew.isShowing());
        assertEquals(app.getString(R.string.whats_new_text), text(whatsNew, android.R.id.message));
        // The positive button dismisses the dialog. The second start below does not set the flag
        // again and shows no dialog, so the first showing must have cleared it.
        whatsNew.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(whatsNew.isShowing());

        // Clears the remembered latest dialog, so a null below means the second start showed none.
        ShadowDialog.reset();
        start(new Intent(app, StartupActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewPostRowOpensThePostScreenOnceAfterTheMainScreenIsShownAgain() {
        // A saved profile id; without one, the new-post entry opens ProfileFragment, as the drawer
        // test checks.
        ProfilePrefs.saveProfileId("p1");
        AppUtils.saveBoolean("show_whats_new", false);
        ActivityController<StartupActivity> controller =
                Robolectric.buildActivity(StartupActivity.class, new Intent(app, StartupActivity.class)).setup();
        idle();
        // The activity is taken through pause and stop and back to resume before the broadcast, so
        // its receiver must still answer once the screen is shown again.
        controller.pause().stop().start().resume();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_NEW_POST"));
        idle();
        ShadowApplication started = shadowOf(app);
        assertEquals(PostImageActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
        // A null second read means the broadcast started PostImageActivity exactly once.
        assertNull(started.getNextStartedActivity());
    }

    @Test
    public void eachDrawerEntryOpensItsScreenOrFragment() {
        StartupActivity activity = start();
        menu(activity, R.id.profile_item);
        assertTrue(top(activity) instanceof ProfileFragment);
        // Without a profile, a new post starts with the profile too.
        activity.getSupportFragmentManager().popBackStackImmediate();
        menu(activity, R.id.new_post_item);
        assertTrue(top(activity) instanceof ProfileFragment);

        menu(activity, R.id.show_top_item);
        // The top list is an ItemsFragment with list_type 11; history below uses 14, and an
        // incoming category uses 4.
        assertEquals(11, ((ItemsFragment) top(activity)).getArguments().getInt("list_type"));
        menu(activity, R.id.show_stickers_item);
        assertTrue(top(activity) instanceof StickerItemsFragment);
        // Empty history and favourites only say so.
        menu(activity, R.id.show_hist_item);
        assertEquals(app.getString(R.string.no_hist_data_found), toast());
        // One history entry is enough for the history item to open its list instead of the toast.
        LinkRepository.addToHistory(photo("101"));
        menu(activity, R.id.show_hist_item);
        assertEquals(14, ((ItemsFragment) top(activity)).getArguments().getInt("list_type"));

        // Follow reopens SetupActivity with setup_mode 2, and settings opens SettingsActivity with
        // stype 1.
        menu(activity, R.id.action_follow);
        Intent follow = shadowOf(app).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals(2, follow.getIntExtra("setup_mode", 1));
        menu(activity, R.id.navigation_settings);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(1, settings.getIntExtra("stype", 0));
        menu(activity, R.id.contact_us_action);
        AlertDialog contact = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        // R.id.alertTitle is AppCompat's dialog title view, reached through the app's merged R
        // class.
        assertEquals(app.getString(R.string.action_contactus), text(contact, R.id.alertTitle));
    }

    @Test
    public void backClosesTheDrawerThenPopsThenGoesHomeThenAsksToExit() {
        StartupActivity activity = start();
        // Sets up the three layers back has to unwind: a fragment on the back stack, a non-default
        // tab, and the drawer opened without animation.
        menu(activity, R.id.show_top_item);
        activity.viewPager.setCurrentItem(1);
        activity.drawerLayout.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        // The drawer slides shut as its frames are drawn.
        for (int frame = 0; frame < 10; frame++) {
            idle();
            // computeScroll steps the drawer's drag helper, which no drawing drives here; ten
            // rounds of 500 ms let the drawer settle shut.
            activity.drawerLayout.computeScroll();
        }
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer; the pushed fragment is still on the back stack.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The second back pops the fragment and keeps tab 1.
        assertEquals(1, activity.viewPager.getCurrentItem());

        activity.onBackPressed();
        // The third back returns to default tab 3 with no dialog; only a fourth back on the
        // default tab asks to exit.
        assertEquals(3, activity.viewPager.getCurrentItem());
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.exit_confirm_text), text(exit, android.R.id.message));
        // Confirming the exit dialog finishes the activity.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void incomingCategoryAndMessageActionsOpenTheirFragmentAndDialog() {
        AppUtils.saveBoolean("show_whats_new", true);
        Intent category = new Intent("ACTION_SHOW_CATEGORY").putExtra("cat_id", "1")
                .putExtra(Intent.EXTRA_TITLE, "Nature");
        StartupActivity activity = start(category.setClass(app, StartupActivity.class));
        ItemsFragment list = (ItemsFragment) top(activity);
        // ACTION_SHOW_CATEGORY opens an ItemsFragment with list_type 4 for cat_id "1" and puts
        // EXTRA_TITLE in the toolbar.
        assertEquals(4, list.getArguments().getInt("list_type"));
        assertEquals("1", list.getArguments().getString("cat_id"));
        assertEquals("Nature", activity.toolbar.getTitle().toString());

        Intent message = new Intent("ACTION_VIEW_MESSAGE").putExtra(Intent.EXTRA_TITLE, "Hello")
                .putExtra(Intent.EXTRA_TEXT, "New pictures are in");
        // A second activity is built for the message; its dialog shows EXTRA_TEXT as the message
        // and dialog_thanks on the positive button.
        start(message.setClass(app, StartupActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New pictures are in", text(dialog, android.R.id.message));
        assertEquals(app.getString(R.string.dialog_thanks),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void updateNowWaitsThreeHoursThenBringsNewItemsIntoTheLists() throws Exception {
        Map<String, Object> item = new HashMap<>();
        item.put("ID", 102L);
        item.put("URL", "http://localhost/102.jpg");
        item.put("CAT_ID", "1");
        item.put("TITLE", "Nature");
        // Writes item 102 to the Firestore Items collection before the activity starts; the update
        // later brings it in as the one new image.
        FirebaseFirestore.getInstance().collection("Items").document("102").set(item);
        StartupActivity activity = start();

        // A last update made just now is inside the wait, so update only toasts no_new_images and
        // enqueues no update_now_worker.
        AppUtils.saveLong("last_update_time", Calendar.getInstance().getTimeInMillis());
        menu(activity, R.id.action_update);
        assertEquals(app.getString(R.string.no_new_images), toast());
        WorkManager workManager = WorkManager.getInstance(app);
        assertTrue(workManager.getWorkInfosByTag("update_now_worker").get().isEmpty());

        // Four hours back is past the three-hour wait, so the progress dialog shows and one
        // update_now_worker is enqueued, held until its constraints are met.
        AppUtils.saveLong("last_update_time", Calendar.getInstance().getTimeInMillis() - 4 * 3600 * 1000L);
        menu(activity, R.id.action_update);
        assertTrue(activity.progressDialog.isShowing());
        WorkInfo work = workManager.getWorkInfosByTag("update_now_worker").get().get(0);
        // The test driver marks the work's constraints met so WorkManager's test setup runs it;
        // idle() then lets the result reach the activity.
        WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(work.getId());
        idle();

        assertFalse(activity.progressDialog.isShowing());
        // new_images_added is formatted with the count 1, and the pager moves to tab 1. Of
        // latestFragment's items, only Photo ones are collected, and they must be exactly [102].
        assertEquals(String.format(app.getString(R.string.new_images_added), 1), toast());
        assertEquals(1, activity.viewPager.getCurrentItem());
        List<String> ids = new ArrayList<>();
        for (FeedItem feedItem : activity.latestFragment.items) {
            if (feedItem instanceof Photo) ids.add(((Photo) feedItem).id);
        }
        assertEquals("[102]", ids.toString());
    }
    @Test
    public void aDestroyedMainScreenNoLongerActsOnBroadcasts() {
        ProfilePrefs.saveProfileId("p1");
        AppUtils.saveBoolean("show_whats_new", false);
        // A first instance goes through its whole lifecycle to destroy before a second one starts.
        Robolectric.buildActivity(StartupActivity.class, new Intent(app, StartupActivity.class))
                .setup().pause().stop().destroy();
        start(new Intent(app, StartupActivity.class));
        // Only the live instance may answer ACTION_NEW_POST, giving one PostImageActivity start
        // and no second.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_NEW_POST"));
        idle();
        ShadowApplication started = shadowOf(app);
        assertEquals(PostImageActivity.class.getName(), started.getNextStartedActivity().getComponent().getClassName());
        assertNull(started.getNextStartedActivity());
    }
}
