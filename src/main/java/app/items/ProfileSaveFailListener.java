/*
 * Handles a failed creation of a new profile document: it always dismisses the progress dialog,
 * shows a retry-later toast only while the host is active, and logs the exception.
 */
package app.items;

import android.widget.Toast;

import com.lornerex.images.R;

import app.core.util.DebugLog;
import app.core.util.ToastHelper;
import com.google.android.gms.tasks.OnFailureListener;

public class ProfileSaveFailListener implements OnFailureListener {
	public final ProfileFragment fragment;
	
	public ProfileSaveFailListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(Exception e) {
		ProfileFragment.dismissProgress(fragment);
		if (fragment.isHostActive()) {
			ToastHelper.showToast(
					fragment.getString(R.string.try_again_later),
					Toast.LENGTH_LONG);
		}
		DebugLog.logVerbose("Error adding document", e);
	}
}
