package app.items;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;
import d.e.b.a.n.f_2;

public class ProfileUpdateSuccessListener implements f_2 {
	public final ProfileFragment fragment;
	
	public ProfileUpdateSuccessListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(Object result) {
		DebugLog.logVerbose("Profile Updated");

		// Dismissal happens only while the host is alive, matching the navigation check below.
		if (ProfileFragment.isAlive(fragment))
		{
			fragment.dismissDialog();
		}
		if (fragment.e() != null)
		{
			if (fragment.isHostActive())
			{
				// Same exit as after a first save: D() for CommentsActivity, back for any other
				// host.
				if (fragment.e() instanceof CommentsActivity)
				{
					((CommentsActivity) fragment.e()).D();
				}
				else
				{
					fragment.e().onBackPressed();
				}
			}
		}
	}
}
