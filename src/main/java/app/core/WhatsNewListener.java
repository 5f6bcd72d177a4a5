/*
 * Dialog button listener that stores true under show_whats_new and dismisses the dialog; the
 * activity argument is not kept.
 */
package app.core;

import android.content.DialogInterface;

import app.core.util.AppUtils;

import com.lornerex.images.StartupActivity;

public class WhatsNewListener implements  DialogInterface.OnClickListener{

	public WhatsNewListener(StartupActivity activity) {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.saveBoolean("show_whats_new", true);
		dialog.dismiss();
	}
}
