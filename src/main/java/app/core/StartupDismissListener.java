/*
 * Dismiss callback that does nothing; the activity given to the constructor is not kept.
 */
package app.core;

import android.content.DialogInterface;

import com.lornerex.images.StartupActivity;

public class StartupDismissListener implements DialogInterface.OnDismissListener {
    public StartupDismissListener(StartupActivity activity) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
