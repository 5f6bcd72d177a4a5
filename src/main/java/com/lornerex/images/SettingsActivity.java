package com.lornerex.images;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import app.prefs.PrefsActivity;
import app.prefs.annotation.PrefBinding;
import app.prefs.annotation.PrefKey;

/**
 * The settings that only the user sets among those the app reads through AppUtils. PrefsActivity
 * loads them from the default preferences when the screen opens and saves them there when it stops.
 */
public class SettingsActivity extends PrefsActivity {

    // The settings page the caller asks for; the main screen opens page 1, the only one.
    @PrefKey(key = "stype")
    public int stype;

    // The folder under Pictures that images are saved in (ShareHelper, ItemsPagerFragment, SavedImageToast).
    @PrefBinding(key = "directory_name")
    public String directoryName;

    // Whether a notification vibrates (AppFirebaseMessagingService); the splash's first run turns it off.
    @PrefBinding(key = "notifications_new_message_vibrate")
    public boolean vibrate;

    public EditText directoryNameEdit;
    public CheckBox vibrateCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The readers' own default, shown until the user stores another folder.
        directoryName = getString(R.string.app_name);
        // Must come after the default, since PrefsActivity loads the stored values over the fields
        // here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        directoryNameEdit = findViewById(R.id.directory_name);
        // Set after super.onCreate, so the box shows the stored folder once there is one.
        directoryNameEdit.setText(directoryName);
        vibrateCheck = findViewById(R.id.notifications_vibrate);
        vibrateCheck.setChecked(vibrate);
    }

    @Override
    public void onPause() {
        // The edited values go to the fields before PrefsActivity saves them (onStop, onSaveInstanceState).
        directoryName = directoryNameEdit.getText().toString();
        vibrate = vibrateCheck.isChecked();
        super.onPause();
    }
}
