/*
 * Negative button handler that logs "click no" to Crashlytics and closes the dialog; the activity
 * argument is unused.
 */
package app.core;

import android.content.DialogInterface;

import com.lornerex.images.StartupActivity;
import com.crashlytics.android.Crashlytics;

public class StartupLogNoListener implements DialogInterface.OnClickListener {
    public StartupLogNoListener(StartupActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Crashlytics.log("click no");
        dialog.dismiss();
    }
}
