/*
 * Confirm button of the exit dialog. It logs the click to Crashlytics, records an app_close
 * analytics event with no parameters, closes the dialog and finishes the activity.
 */
package app.core;

import android.content.DialogInterface;

import com.lornerex.images.StartupActivity;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

public class StartupExitListener implements DialogInterface.OnClickListener {
    public final StartupActivity activity;

    public StartupExitListener(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Crashlytics.log("click yes");
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent("app_close", null);
        dialog.dismiss();
        activity.finish();
    }
}
