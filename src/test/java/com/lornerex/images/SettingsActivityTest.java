/*
 * Checks that SettingsActivity saves its fields when the screen is torn down and shows them again
 * when it is reopened. The folder name goes to the default shared preferences under
 * directory_name. The vibrate checkbox decides whether a notification shown afterwards vibrates.
 * Each test edits a field, runs pause, stop and destroy, then checks the stored outcome and
 * reopens the screen.
 */
package com.lornerex.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.lornerex.images.fcm.AppFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void folderSetInSettingsLandsInTheDefaultPreferences() {
        // Opened as the main screen opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // The stype extra of 1 is expected to be read into settings.stype; with nothing stored
        // yet, the folder field shows "Images".
        intent.putExtra("stype", 1);
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity settings = controller.get();
        assertEquals(1, settings.stype);
        assertEquals("Images", settings.directoryNameEdit.getText().toString());

        settings.directoryNameEdit.setText("MyFolder");
        // The preference is read only after pause, stop and destroy, so the save must have
        // happened during those steps.
        controller.pause().stop().destroy();

        assertEquals("MyFolder", PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("directory_name", null));
        // Opened again, the screen shows the stored folder.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The reopened screen must load "MyFolder" back from the preferences instead of showing
        // the "Images" default.
        assertEquals("MyFolder", reopened.directoryNameEdit.getText().toString());
    }

    @Test
    public void vibrationCheckedInSettingsMakesANotificationVibrate() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        controller.get().vibrateCheck.setChecked(true);
        controller.pause().stop().destroy();
        // A notification shown after the box is checked and the screen closed must vibrate; on
        // reopening, the box must read back as checked.
        assertTrue(postedVibrates());

        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        assertTrue(controller.get().vibrateCheck.isChecked());
        controller.get().vibrateCheck.setChecked(false);
        controller.pause().stop().destroy();
        // Unchecking the box and closing the screen again must stop the next notification from
        // vibrating.
        assertFalse(postedVibrates());
    }

    // On API 26 and up a notification vibrates when its channel does.
    private static boolean postedVibrates() {
        Context context = RuntimeEnvironment.getApplication();
        AppFirebaseMessagingService.createNotificationChannels(context);
        AppFirebaseMessagingService.showNotification(context, "title", "text", "ACTION_VIEW_MESSAGE", null);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Looks up the notification posted under id 2 and asks its channel whether it vibrates.
        return manager.getNotificationChannel(shadowOf(manager).getNotification(2).getChannelId()).shouldVibrate();
    }
}
