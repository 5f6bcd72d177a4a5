/*
 * Handles a failed merge into an existing profile document. Unlike the create-failure listener, it
 * dismisses the dialog only while the host is active, and it always logs the exception.
 */
package app.items;

import android.widget.Toast;

import com.lornerex.images.R;

import app.core.util.DebugLog;
import app.core.util.ToastHelper;
import com.google.android.gms.tasks.OnFailureListener;

public class ProfileUpdateFailListener implements OnFailureListener {
	public final ProfileFragment fragment;
	
	public ProfileUpdateFailListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFailure(Exception e) {
		if (ProfileFragment.isAlive(fragment))
		{
			fragment.dismissDialog();
			ToastHelper.showToast(
					fragment.getString(R.string.try_again_later),
					Toast.LENGTH_LONG);
		}
		DebugLog.logVerbose("Error adding document", e);
	}
}
