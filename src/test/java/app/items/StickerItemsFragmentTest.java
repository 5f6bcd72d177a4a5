/*
 * Runs StickerItemsFragment against an HTTP server started by StickerPacksTest.serve. The server
 * answers each path from the bodies map and records the requests it receives in requests. The
 * before-method builds the pack list JSON and two pack zips and points
 * StickerItemsFragment.stickersServer at the server. showList hosts the fragment in a fresh
 * AppCompatActivity and waits until items reaches a given size. Tests then drive rows by clicks or
 * onItemAction and check pack_status, started intents, files under StickerPackLoader.packFolder
 * and dialogs. waitFor is used wherever a result depends on the served HTTP exchanges rather than
 * on the main looper alone.
 */
package app.items;

import static com.lornerex.images.wa.StickerPacksTest.installPack;
import static com.lornerex.images.wa.StickerPacksTest.packZip;
import static com.lornerex.images.wa.StickerPacksTest.serve;
import static com.lornerex.images.wa.StickerPacksTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lornerex.images.wa.StickerPackDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.ads.ui.StickerPackViewHolder;
import app.core.model.HeaderItem;
import app.core.model.StickerPack;
import app.core.model.StickerPackSummary;
import app.core.util.StickerPackLoader;
import app.stickers.DialogFragments;

/**
 * The server's pack list in the sticker list, hosted as the main screen would host it, and the
 * ways a pack gets onto the device from there. The test serves the list and the zips itself.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerItemsFragmentTest {
    /**
     * The application context, shared by installPack, packFolder and the broadcast in the
     * personal-list test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the server with each request's path and query, in order of arrival; the tests
     * assert on entries by index.
     */
    final List<String> requests = new ArrayList<>();
    /**
     * Set by showList; each call builds a new activity.
     */
    AppCompatActivity activity;

    @Before
    public void serveTwoPacks() throws Exception {
        Map<String, byte[]> bodies = new HashMap<>();
        // base is the URL prefix, so base + "p1.zip" is answered from the "/p1.zip" entry.
        String base = serve(bodies, requests);
        StringBuilder list = new StringBuilder("[");
        for (String id : new String[]{"p1", "p2"}) {
            byte[] zip = packZip(id, "Pack " + id, 3);
            bodies.put("/" + id + ".zip", zip);
            // A comma goes before every entry but the first. download_size is the zip's byte
            // length, and each pack declares 3 stickers and no preview images.
            list.append(id.equals("p1") ? "" : ",").append("{\"identifier\":\"").append(id).append("\",\"name\":\"Pack ").append(id)
                    .append("\",\"publisher_name\":\"Lornerex\",\"download_size\":").append(zip.length)
                    .append(",\"pack_url\":\"").append(base).append(id).append(".zip\",\"stickers_count\":3,\"preview_images\":{}}");
        }
        // Keyed without a query string, while the recorded requests show "/getList" with type, id
        // and l parameters.
        bodies.put("/getList", list.append("]").toString().getBytes());
        StickerItemsFragment.stickersServer = base;
    }

    StickerItemsFragment showList(int listType, int shownItems) throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme is set before setup because AppCompatActivity throws
        // IllegalStateException when its content is created under a non-AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        activity = controller.setup().get();
        StickerItemsFragment fragment = new StickerItemsFragment();
        Bundle args = new Bundle();
        args.putInt("list_type", listType);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // items fills only after the list request is answered. shownItems is 4 for a server list
        // (header, two packs and one more row) and 1 for a single personal pack.
        waitFor(() -> fragment.items.size() == shownItems);
        return fragment;
    }

    /**
     * Throws ClassCastException when the position does not hold a StickerPack, such as the header
     * at 0.
     */
    StickerPack pack(StickerItemsFragment fragment, int position) {
        return (StickerPack) fragment.items.get(position);
    }

    @Test
    public void listShowsTheServersPacksMarkingTheOnesOnTheDevice() throws Exception {
        // With p1 installed beforehand, its row is expected at status 2 while p2, not on the
        // device, stays at 1.
        installPack(app, "p1", "Pack p1", 3);
        StickerItemsFragment fragment = showList(11, 4);
        assertEquals("/getList?type=i&id=0&l=en", requests.get(0));
        assertTrue(fragment.items.get(0) instanceof HeaderItem);
        assertEquals(2, pack(fragment, 1).pack_status);
        assertEquals(1, pack(fragment, 2).pack_status);
        shadowOf(Looper.getMainLooper()).idle();
        StickerPackViewHolder row = (StickerPackViewHolder) fragment.itemsRecycler.findViewHolderForAdapterPosition(2);
        assertEquals("Pack p2", row.titleText.getText().toString());
        // The load-more row, once shown, asks for the page after the last pack.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second of looper time, the second request's id moves from 0 to p2.
        waitFor(() -> requests.size() == 2);
        assertEquals("/getList?type=i&id=p2&l=en", requests.get(1));
    }

    @Test
    public void tappingAPackOpensItsDetailsWhichDownloadItAndTheRowTurnsReady() throws Exception {
        StickerItemsFragment fragment = showList(11, 4);
        // Row 2 is p2, which is not on the device, so the details must open in VIEW mode.
        fragment.itemsRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.StartMode.VIEW, started.getSerializableExtra("sticker_start_mode"));
        // Robolectric does not launch started activities, so the details screen is built from the
        // recorded intent.
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, started).setup().get();
        // The add button is expected enabled only after the download completes, at which point
        // progress is 100 and the list's row shows status 2.
        waitFor(() -> details.addButton.isEnabled());
        assertEquals(100, details.progressBar.getProgress());
        assertEquals(2, pack(fragment, 2).pack_status);
    }

    @Test
    public void downloadActionShowsProgressUnzipsAndMarksReadyThenAddedOnWhatsAppsAnswer() throws Exception {
        StickerItemsFragment fragment = showList(11, 4);
        // Action 1 on a status 1 pack downloads it. Once unzipped the status is 2, the progress
        // text reads "100%", contents.json sits in its folder, and an activity is started with the
        // pack's id.
        fragment.onItemAction(2, 1);
        waitFor(() -> pack(fragment, 2).pack_status == 2);
        assertEquals("100%", fragment.downloadProgressText.getText().toString());
        assertTrue(new File(StickerPackLoader.packFolder(app, "p2"), "contents.json").exists());
        assertEquals("p2", shadowOf(activity).getNextStartedActivity().getStringExtra("sticker_pack_id"));

        // A downloaded pack opens its details for WhatsApp's answer.
        fragment.onItemAction(2, 1);
        // On a status 2 pack the same action starts details for a result. RESULT_OK raises the row
        // to 3, while RESULT_CANCELED on the next round is expected to show the not-added dialog,
        // found by its tag once the looper has run.
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, null);
        assertEquals(3, pack(fragment, 2).pack_status);
        fragment.onItemAction(2, 1);
        details = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(details, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("sticker_pack_not_added") instanceof DialogFragments.NotAddedDialog);
    }

    @Test
    public void personalListReloadsWhenAPackIsSavedAndDeletesAPack() throws Exception {
        // Packs with PERSONAL_PREFIX are the ones list type 8 shows; one exists when the list
        // first loads.
        installPack(app, StickerPackLoader.PERSONAL_PREFIX + "1", "Mine", 3);
        StickerItemsFragment fragment = showList(8, 1);
        installPack(app, StickerPackLoader.PERSONAL_PREFIX + "2", "Mine too", 3);
        // This broadcast is expected to make the list reload and pick up the pack installed after
        // it was shown.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION_NEW_STICKERS_ADDED"));
        waitFor(() -> fragment.items.size() == 2);

        // The identifier is read first because the deleted item leaves the list.
        String deleted = ((StickerPackSummary) fragment.items.get(0)).identifier;
        // Action 33 asks for confirmation; only after the positive button does the list shrink to
        // 1 and the pack's folder disappear.
        fragment.onItemAction(0, 33);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.items.size());
        assertFalse(StickerPackLoader.packFolder(app, deleted).exists());
    }

    @Test
    public void aRowWithRoomForOnePreviewImageShowsOne() throws Exception {
        // Set before showList so the new activity is built with a 100dp-wide configuration,
        // leaving room for one preview.
        RuntimeEnvironment.setQualifiers("w100dp");
        StickerItemsFragment fragment = showList(11, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.adapter.previewCount);
    }

    @Test
    public void aFailedDownloadLeavesThePackToDownloadAgain() throws Exception {
        StickerItemsFragment fragment = showList(11, 4);
        String url = pack(fragment, 2).pack_url;
        // The altered URL names a zip that has no entry in bodies.
        pack(fragment, 2).pack_url = url.replace("p2", "missing");
        fragment.onItemAction(2, 1);
        // Status 4 is what the pack holds while this download runs; afterwards it must be back at
        // 1, with no activity started.
        waitFor(() -> pack(fragment, 2).pack_status != 4);
        assertEquals(1, pack(fragment, 2).pack_status);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With the URL restored, a retry must reach status 2 like a first download would.
        pack(fragment, 2).pack_url = url;
        fragment.onItemAction(2, 1);
        waitFor(() -> pack(fragment, 2).pack_status == 2);
        // the details opened after the download pass WhatsApp's answer back to the row
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, null);
        assertEquals(3, pack(fragment, 2).pack_status);
    }

    @Test
    public void theWakeLockGoesWhenTheScreenClosesDuringADownload() throws Exception {
        StickerItemsFragment fragment = showList(11, 4);
        fragment.onItemAction(2, 1);
        // A wake lock is expected to be held as soon as the download starts.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // Finishing the hosting activity mid-download must release the lock.
        activity.finish();
        waitFor(() -> !lock.isHeld());
    }
}
