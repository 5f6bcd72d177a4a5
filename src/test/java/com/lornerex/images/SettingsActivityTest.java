package com.lornerex.images;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;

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
        intent.putExtra("stype", 1);
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        SettingsActivity settings = controller.get();
        assertEquals(1, settings.stype);
        assertEquals("Images", settings.directoryNameEdit.getText().toString());

        settings.directoryNameEdit.setText("MyFolder");
        controller.pause().stop().destroy();

        assertEquals("MyFolder", PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("directory_name", null));
        // Opened again, the screen shows the stored folder.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals("MyFolder", reopened.directoryNameEdit.getText().toString());
    }
}
