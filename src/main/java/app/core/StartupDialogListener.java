/*
 * Dialog button callback that shares the app through StartupActivity.shareAppFrom. It ignores the
 * which argument, so every button does the same thing.
 */
package app.core;

import android.content.DialogInterface;

import com.lornerex.images.StartupActivity;

public class StartupDialogListener implements DialogInterface.OnClickListener {
    public final StartupActivity activity;

    public StartupDialogListener(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StartupActivity.shareAppFrom(activity);
    }
}
