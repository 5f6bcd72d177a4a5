/*
 * Robolectric tests of the two background workers, each run synchronously with doWork.
 * SplashActivityTest.addContent seeds the local LINKS table with the given ids, and putServerItems
 * writes matching documents to the Firestore "Items" collection. The results are read back from
 * the LINKS table through DatabaseHelper, from LinkRepository's last id, from the shadow
 * NotificationManager and from AppUtils preferences.
 */
package com.lornerex.images.wrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestListenableWorkerBuilder;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lornerex.images.R;
import com.lornerex.images.SplashActivity;
import com.lornerex.images.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import app.core.db.DatabaseHelper;
import app.core.db.LinkRepository;
import app.core.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class UpdateWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private void putServerItems(long... ids) {
        for (long id : ids) {
            Map<String, Object> item = new HashMap<>();
            // The document id is the same number as a string; every item gets category "1" and a
            // 600x400 size.
            item.put("ID", id);
            item.put("URL", "img/" + id);
            item.put("CAT_ID", "1");
            item.put("WIDTH", 600L);
            item.put("HEIGHT", 400L);
            FirebaseFirestore.getInstance().collection("Items").document(String.valueOf(id)).set(item);
        }
    }

    private void runUpdate() {
        UpdateWorker worker = TestListenableWorkerBuilder.from(app, UpdateWorker.class).build();
        // doWork runs on the test thread and must already report Success before the main looper is
        // idled.
        assertTrue(worker.doWork() instanceof ListenableWorker.Result.Success);
        // sign-in and the query finish on the main thread
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storesTheItemsPastTheLastIdAndPostsTheNewImagesNotification() {
        SplashActivityTest.addContent("101");
        putServerItems(100, 101, 102, 103);
        runUpdate();

        // Seeded 101 and server items 100 to 103 give a last id of 103.
        assertEquals(103, LinkRepository.getLastLinkId(app));
        try (Cursor rows = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT ID FROM LINKS", null)) {
            // 101 from the seed plus 102 and 103; item 100 is not stored because it is not past
            // the last id.
            assertEquals(3, rows.getCount());
        }
        // Read under notification id 0.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals(app.getString(R.string.images_update_title),
                shadowOf(notification).getContentTitle().toString());
        // The count of 2 is items 102 and 103, the ones past the seeded last id 101.
        assertEquals(String.format(app.getString(R.string.new_images_added), 2),
                shadowOf(notification).getContentText().toString());
        // The notification's PendingIntent reopens SplashActivity with the ACTION_SHOW_NEW action
        // extra.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("ACTION_SHOW_NEW", opens.getStringExtra("action"));
    }

    @Test
    public void postsNothingWhenThereIsNoNewItem() {
        SplashActivityTest.addContent("101");
        putServerItems(100, 101);
        runUpdate();

        // Server items 100 and 101 are both at or below the seeded id, so nothing is added and the
        // last id stays 101.
        assertEquals(101, LinkRepository.getLastLinkId(app));
        assertEquals(0, shadowOf(notifications).size());
        // The default of -1 shows the key was never written when there was no new item.
        assertEquals(-1, AppUtils.getLong("last_update_time", -1));
    }

    @Test
    public void sizesWorkerFillsWidthAndHeight() {
        SplashActivityTest.addContent("101", "102", "115");
        ListenableWorker.Result result = TestListenableWorkerBuilder.from(app, UpdateImagesSizeWorker.class)
                .build().doWork();

        assertTrue(result instanceof ListenableWorker.Result.Success);
        try (Cursor rows = new DatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT W, H FROM LINKS ORDER BY ID", null)) {
            String sizes = "";
            while (rows.moveToNext()) {
                // Rows come ordered by ID, so the string lists the sizes of 101, 102 and 115 in
                // that order, each as "WxH " with a trailing space.
                sizes += rows.getString(0) + "x" + rows.getString(1) + " ";
            }
            // 101 and 102 from asset ss, 115 from ss2
            assertEquals("600x400 600x450 600x500 ", sizes);
        }
        // The worker records that it has filled the sizes.
        assertTrue(AppUtils.getBoolean("size_updated", false));
    }
}
