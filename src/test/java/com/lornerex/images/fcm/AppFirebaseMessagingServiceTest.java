/*
 * Feeds FCM data messages straight into AppFirebaseMessagingService.onMessageReceived and checks
 * what each one produces. Those results are notifications whose content intents open
 * SplashActivity with the message's action and extras, an update worker enqueued only when the
 * last update is over an hour old, and an image removed from the repository. One test starts
 * earlier, at the Play services RECEIVE broadcast, and checks that it resolves to the app's
 * messaging service. receive adds the fcm_ topic prefix, so callers name the topic alone.
 */
package com.lornerex.images.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.work.WorkManager;
import androidx.work.WorkManagerInitializer;

import com.google.firebase.messaging.RemoteMessage;
import com.lornerex.images.SplashActivity;
import com.lornerex.images.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.db.LinkRepository;
import app.core.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class AppFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A data message sent to one of the app's topics, as FCM hands it to the service. */
    private void receive(String topic, String... data) {
        Bundle message = new Bundle();
        // Gives the topic path, so "update_photos" arrives from /topics/fcm_update_photos.
        message.putString("from", "/topics/fcm_" + topic);
        // data holds key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < data.length; i += 2) {
            message.putString(data[i], data[i + 1]);
        }
        // A newly created service handles each message; idle() then runs whatever it queued on the
        // main looper.
        Robolectric.buildService(AppFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void openPhotosBecomesANotificationThatOpensTheSplashAtItsCategory() {
        // open_photos posts notification id 1, whose content intent carries the data fields as
        // extras plus not_id 1.
        receive("open_photos", "title", "New in Sea", "msg", "Look", "action", "ACTION_SHOW_CATEGORY", "cat_id", "5");

        Notification notification = notification(1);
        assertEquals("New in Sea", shadowOf(notification).getContentTitle().toString());
        assertEquals("Look", shadowOf(notification).getContentText().toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("ACTION_SHOW_CATEGORY", opens.getStringExtra("action"));
        assertEquals("5", opens.getStringExtra("cat_id"));
        assertEquals(1, opens.getIntExtra("not_id", -1));
    }

    @Test
    public void aMessageBecomesANotificationThatOpensTheMessage() {
        // A message topic posts notification id 2 and maps title and msg to EXTRA_TITLE and
        // EXTRA_TEXT.
        receive("message_com.lornerex.images", "title", "Hello", "msg", "New packs this week");

        Intent opens = shadowOf(notification(2).contentIntent).getSavedIntent();
        assertEquals("ACTION_VIEW_MESSAGE", opens.getStringExtra("action"));
        assertEquals("Hello", opens.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("New packs this week", opens.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updatePhotosSchedulesTheUpdateOnlyAnHourAfterTheLastOne() throws Exception {
        // the manifest's androidx.startup provider starts WorkManager with the process
        assertTrue(AppInitializer.getInstance(app).isEagerlyInitialized(WorkManagerInitializer.class));
        // Thirty minutes since the last update is under the hour, so nothing is enqueued under
        // update_worker.
        AppUtils.saveLong("last_update_time", System.currentTimeMillis() - 30 * 60 * 1000);
        receive("update_photos");
        assertTrue(WorkManager.getInstance(app).getWorkInfosByTag("update_worker").get().isEmpty());

        // Two hours is past the hour, so exactly one update_worker is enqueued.
        AppUtils.saveLong("last_update_time", System.currentTimeMillis() - 2 * 60 * 60 * 1000);
        receive("update_photos");
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("update_worker").get().size());
    }

    @Test
    public void playServicesHandsAPushToTheAppsMessagingService() throws Exception {
        // Play services broadcasts each push to firebase-iid's receiver, which passes it on as a
        // messaging event.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "/topics/fcm_message_com.lornerex.images"));
        // Polls up to 100 times, 20 ms apart, about two seconds in all, idling the main looper
        // each round until a started service shows up.
        Intent event = null;
        for (int i = 0; i < 100 && event == null; i++) {
            Thread.sleep(20); // the receiver hands it on from its own thread
            shadowOf(Looper.getMainLooper()).idle();
            event = shadowOf(app).getNextStartedService();
        }
        // Resolves the started intent through the package manager to check which declared service
        // it reaches.
        assertEquals(AppFirebaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(event, 0).serviceInfo.name);
    }

    @Test
    public void deleteRemovesTheImage() {
        // Seeds images 101 and 102; deleting 102 leaves 101 as the last link id.
        SplashActivityTest.addContent("101", "102");
        receive("delete_com.lornerex.images", "id", "102");

        assertEquals(101, LinkRepository.getLastLinkId(app));
    }
}
