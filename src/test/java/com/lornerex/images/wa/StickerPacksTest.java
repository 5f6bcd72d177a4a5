/*
 * Robolectric tests of sticker packs stored on the device. Each test lays down its pack by
 * installing a zip into StickerPackLoader.packFolder, the same folder the provider, the loader and
 * the screens read. It then queries the content provider, the pack list parser, the details
 * activity or the pack creation activity. The public static helpers (packZip, installPack, serve,
 * waitFor, broadcasts) carry no state of their own, so other tests can reuse them. Tests that wait
 * on posted work idle the main looper before asserting.
 */
package com.lornerex.images.wa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.ads.ui.StickerViewHolder;
import app.core.model.StickerPackSummary;
import app.core.util.StickerPackLoader;
import app.core.util.ZipExtractor;
import app.stickers.PackListType;
import app.stickers.StickerPackCreateActivity;
import app.stickers.ValidationDialogs;

/**
 * A pack on the device as its details screen, WhatsApp (through the provider) and the personal
 * pack screen see it. The helpers build the pack zip the server serves and serve it.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerPacksTest {
    /**
     * JUnit makes a new test instance for each test and Robolectric a new application, so files
     * and preferences written by one test are not seen by the next.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** A pack zip as the server serves it: contents.json, a tray and the stickers at its root. */
    public static byte[] packZip(String id, String name, int stickers) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            List<String> entries = new ArrayList<>();
            for (int i = 0; i < stickers; i++) {
                // For stickers = 2 this writes 0.webp holding "sticker0" and 1.webp holding
                // "sticker1", and lists both with one emoji each.
                zip.putNextEntry(new ZipEntry(i + ".webp"));
                zip.write(("sticker" + i).getBytes());
                entries.add("{\"image_file\":\"" + i + ".webp\",\"emojis\":[\"☺\"]}");
            }
            zip.putNextEntry(new ZipEntry("tray.png"));
            zip.write("tray".getBytes());
            zip.putNextEntry(new ZipEntry("contents.json"));
            // The JSON is built by plain concatenation, so id and name must not contain quotes or
            // backslashes; the publisher is always "Lornerex".
            zip.write(("{\"sticker_packs\":[{\"identifier\":\"" + id + "\",\"name\":\"" + name + "\",\"publisher\":\"Lornerex\","
                    + "\"tray_image_file\":\"tray.png\",\"stickers\":[" + String.join(",", entries) + "]}]}").getBytes());
        }
        // The bytes are read only after the try block has closed the ZipOutputStream, because
        // closing is what writes the zip's central directory; without it the archive would not be
        // readable.
        return bytes.toByteArray();
    }

    /** Unpacks a pack into its folder as a download does. */
    public static void installPack(Context context, String id, String name, int stickers) throws IOException {
        // ZipExtractor takes file paths, so the in-memory zip is written to a temporary file
        // first.
        File zip = File.createTempFile("pack", ".zip");
        Files.write(zip.toPath(), packZip(id, name, stickers));
        new ZipExtractor(zip.getPath(), StickerPackLoader.packFolder(context, id).getPath()).extract();
    }

    /** Serves each path's bytes from this machine and records the requests; returns the base URL. */
    public static String serve(Map<String, byte[]> bodies, List<String> requests) throws IOException {
        // Port 0 lets the system pick a free port, which the returned URL reports; a backlog of 0
        // takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // Bodies are looked up by path alone, so a query string does not affect which body is
            // served, while requests records the full URI with its query.
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            // A response length of -1 means no body, used for the 404 sent on any path not in
            // bodies.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper until the background work has come back. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of idling and 10 ms sleeps, about five seconds; each idle runs
        // callbacks that background threads have posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    public static List<String> broadcasts(Context context) {
        List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter("ACTION_STICKERS_READY");
        filter.addAction("ACTION_NEW_STICKERS_ADDED");
        // Each entry is "action id"; an intent without the sticker_pack_id extra gives "null", as
        // in "ACTION_NEW_STICKERS_ADDED null". LocalBroadcastManager delivers on the main looper,
        // so callers idle it before reading the list.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent.getAction() + " " + intent.getStringExtra("sticker_pack_id"));
            }
        }, filter);
        return received;
    }

    StickerPackDetailsActivity details(Intent extras) {
        // setClass aims the caller's intent, extras included, at the details screen; setup() runs
        // the activity through to resumed.
        return Robolectric.buildActivity(StickerPackDetailsActivity.class,
                extras.setClass(app, StickerPackDetailsActivity.class)).setup().get();
    }

    static StickerViewHolder slot(StickerPackCreateActivity activity, int position) {
        // Idling first lets the RecyclerView finish pending layout;
        // findViewHolderForAdapterPosition gives null for a position that has not been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return (StickerViewHolder) ((RecyclerView) activity.findViewById(R.id.items_list))
                .findViewHolderForAdapterPosition(position);
    }

    @Test
    public void providerAnswersMetadataStickersAndFilesOfADownloadedPack() throws Exception {
        installPack(app, "p1", "Cats", 3);
        ContentResolver resolver = app.getContentResolver();
        String base = "content://com.lornerex.images.wa.gbstickercontentprovider/";
        // One row is expected because only p1 was installed.
        try (Cursor cursor = resolver.query(Uri.parse(base + "metadata"), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getCount());
            assertEquals("p1", cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Cats", cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray.png", cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor cursor = resolver.query(Uri.parse(base + "stickers/p1"), null, null, null, null)) {
            // Three rows for the three stickers, in zip order, so the last row is 2.webp with the
            // emoji that packZip gives every sticker.
            assertEquals(3, cursor.getCount());
            cursor.moveToLast();
            assertEquals("2.webp", cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name")));
            assertEquals("☺", cursor.getString(cursor.getColumnIndexOrThrow("sticker_emoji")));
        }
        // Every authority of buildStickerIntents reaches the same provider.
        try (InputStream in = resolver.openInputStream(Uri.parse("content://com.lornerex.images.wa.yostickercontentprovider/stickers_asset/p1/1.webp"))) {
            // "sticker1" is exactly what packZip wrote into 1.webp.
            assertEquals("sticker1", new String(in.readAllBytes()));
        }
        // Only the files the pack lists are served.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse(base + "stickers_asset/p1/contents.json")));
    }

    @Test
    public void aPackWhoseFolderIsDeletedIsListedAsNotDownloaded() throws Exception {
        installPack(app, "p1", "Cats", 3);
        // A pack list entry as the server sends it; only its identifier has to match the installed
        // folder.
        String list = "[{\"publisher_name\":\"Lornerex\",\"name\":\"Cats\",\"identifier\":\"p1\",\"preview_images\":{}}]";
        assertEquals(2, StickerPackLoader.parsePackList(list).get(0).pack_status);
        File folder = StickerPackLoader.packFolder(app, "p1");
        // The folder is emptied first because File.delete does not remove a directory that still
        // has entries.
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
        // The same entry now parses to status 1 instead of 2, because the status follows whether
        // the folder is present.
        assertEquals(1, StickerPackLoader.parsePackList(list).get(0).pack_status);
    }

    @Test
    public void addIntentCarriesPackIdAndNameAndWhatsAppsAnswerGoesBack() throws Exception {
        installPack(app, "p1", "Cats", 3);
        // Only this package is installed, and the add intent below is then expected to name the
        // gbstickercontentprovider authority.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.gbwhatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        StickerPackDetailsActivity activity = details(new Intent().putExtra("sticker_pack_id", "p1"));
        // One grid child per sticker of p1.
        assertEquals(3, activity.stickerGrid.getChildCount());

        activity.addButton.performClick();
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so each
        // started intent can be read only once.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("p1", add.getStringExtra("sticker_pack_id"));
        assertEquals("Cats", add.getStringExtra("sticker_pack_name"));
        assertEquals("com.lornerex.images.wa.gbstickercontentprovider", add.getStringExtra("sticker_pack_authority"));

        // Handing RESULT_OK back through onActivityResult makes the screen finish with that same
        // code as its own result.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void packThatFailsValidationShowsTheValidationDialog() throws Exception {
        // Unlike p1 with three stickers, which the other tests use without a dialog, this pack has
        // only two.
        installPack(app, "p2", "Dogs", 2);
        StickerPackDetailsActivity activity = details(new Intent().putExtra("sticker_pack_id", "p2"));
        // Idling lets any work posted during setup finish before the dialog fragment is looked up
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ValidationDialogs.ValidationDialogFactory dialog = (ValidationDialogs.ValidationDialogFactory)
                activity.getSupportFragmentManager().findFragmentByTag("validation error");
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(dialog.getArguments().getString("message").contains("has 2 stickers"));
        assertFalse(activity.addButton.isEnabled());
    }

    @Test
    public void personalPackIsCreatedEditedAndDeleted() throws Exception {
        File image = new File(app.getCacheDir(), "picked.png");
        // The picked image is a small file in the cache directory; its file URI is returned as the
        // result of each pick.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        List<String> received = broadcasts(app);
        StickerPackCreateActivity create = Robolectric.buildActivity(StickerPackCreateActivity.class).setup().get();
        // Each round fills the empty slot at position i, so after three rounds the list holds
        // three filled slots and a new empty one.
        for (int i = 0; i < 3; i++) {
            // The last slot is the empty one that picks an image.
            slot(create, i).stickerImage.performClick();
            Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        }
        create.nameText.setText("Mine");
        create.findViewById(R.id.btn_save).performClick();
        // The identifier is read back from the activity after saving and used for every later
        // lookup.
        String id = create.identifier;
        StickerPackSummary pack = StickerPackLoader.loadPack(app, id);
        assertEquals("Mine", pack.name);
        // The result is not checked; the test only relies on the call not throwing for the saved
        // pack.
        StickerPackLoader.validatePack(app, pack);
        assertEquals(id, StickerPackLoader.loadLocalPacks(app, PackListType.PERSONAL).get(0).identifier);
        assertTrue(StickerPackLoader.loadLocalPacks(app, PackListType.NONPERSONAL).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Order matters: the new-stickers broadcast carries no pack id and comes before the ready
        // broadcast with the id.
        assertEquals(Arrays.asList("ACTION_NEW_STICKERS_ADDED null", "ACTION_STICKERS_READY " + id), received);
        // After saving, the create screen starts an activity for result with the new pack's id.
        assertEquals(id, shadowOf(create).getNextStartedActivityForResult().intent.getStringExtra("sticker_pack_id"));

        StickerPackCreateActivity edit = Robolectric.buildActivity(StickerPackCreateActivity.class,
                new Intent().putExtra("sticker_pack_id", id)).setup().get();
        assertEquals("Mine", edit.nameText.getText().toString());
        // The three saved stickers plus the trailing empty pick slot give four.
        assertEquals(4, edit.stickers.size());
        // a filled slot picks nothing; its remove button takes it out
        slot(edit, 0).stickerImage.performClick();
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        // Removing slot 0 leaves two filled slots and the empty one, so saving stores two
        // stickers.
        slot(edit, 0).removeButton.performClick();
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(2, StickerPackLoader.loadPack(app, id).stickers.size());
        assertEquals(4, StickerPackLoader.packFolder(app, id).list().length);

        StickerPackCreateActivity delete = Robolectric.buildActivity(StickerPackCreateActivity.class,
                new Intent().putExtra("sticker_pack_id", id)).setup().get();
        delete.findViewById(R.id.btn_delete).performClick();
        // The delete button only opens a confirmation dialog; the pack is removed after its
        // positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the deletion and finish() posted by the confirmation complete before the
        // folder is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StickerPackLoader.packFolder(app, id).exists());
        assertTrue(delete.isFinishing());
    }
}
