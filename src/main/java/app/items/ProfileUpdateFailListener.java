package app.items;

import android.widget.Toast;

import com.lornerex.images.R;

import app.core.util.DebugLog;
import app.core.util.ToastHelper;
import d.e.b.a.n.e_2;

public class ProfileUpdateFailListener implements e_2 {
	public final ProfileFragment fragment;
	
	public ProfileUpdateFailListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void a(Exception e) {
		// The toast and dismissal are skipped once the host is finishing, and only the log
		// remains.
		if (ProfileFragment.isAlive(fragment))
		{
			fragment.dismissDialog();
			ToastHelper.showToast(
					fragment.a(R.string.try_again_later),
					Toast.LENGTH_LONG);
		}
		DebugLog.logVerbose("Error adding document", e);
	}
}
