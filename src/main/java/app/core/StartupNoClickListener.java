/*
 * Dialog button handler that only dismisses the dialog; the activity passed in is ignored.
 */
package app.core;

import android.content.DialogInterface;

import com.lornerex.images.StartupActivity;

public class StartupNoClickListener implements DialogInterface.OnClickListener {
    public StartupNoClickListener(StartupActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
