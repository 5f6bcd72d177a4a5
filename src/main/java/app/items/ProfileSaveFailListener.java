package app.items;

import android.widget.Toast;

import com.lornerex.images.R;

import app.core.util.DebugLog;
import app.core.util.ToastHelper;
import d.e.b.a.n.e_2;

public class ProfileSaveFailListener implements e_2 {
	public final ProfileFragment fragment;
	
	public ProfileSaveFailListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(Exception e) {
		// The progress dialog is closed even when the host is gone, since dismissDialog swallows
		// failures.
		ProfileFragment.dismissProgress(fragment);
		if (fragment.isHostActive()) {
			ToastHelper.showToast(
					fragment.a(R.string.try_again_later),
					Toast.LENGTH_LONG);
		}
		// The failure is always logged, whether or not a toast could be shown.
		DebugLog.logVerbose("Error adding document", e);
	}
}
