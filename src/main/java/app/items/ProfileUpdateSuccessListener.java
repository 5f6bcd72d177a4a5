/*
 * Handles a successful merge into the existing profile document. It dismisses the dialog while the
 * host is alive, then notifies CommentsActivity or goes back, the same ending as a first save but
 * without storing an id.
 */
package app.items;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;
import com.google.android.gms.tasks.OnSuccessListener;

public class ProfileUpdateSuccessListener implements OnSuccessListener<Void> {
	public final ProfileFragment fragment;
	
	public ProfileUpdateSuccessListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Void result) {
		DebugLog.logVerbose("Profile Updated");

		if (ProfileFragment.isAlive(fragment))
		{
			fragment.dismissDialog();
		}
		if (fragment.getActivity() != null)
		{
			if (fragment.isHostActive())
			{
				if (fragment.getActivity() instanceof CommentsActivity)
				{
					((CommentsActivity) fragment.getActivity()).onProfileSaved();
				}
				else
				{
					fragment.getActivity().onBackPressed();
				}
			}
		}
	}
}
