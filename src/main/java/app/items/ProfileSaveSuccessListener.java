/*
 * Handles a successful creation of a profile document. It closes the progress dialog if the host
 * is alive and stores the new document id, so that later saves merge into that document instead of
 * adding another.
 */
package app.items;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;
import app.core.util.ProfilePrefs;
import app.util.CommonUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

public class ProfileSaveSuccessListener implements OnSuccessListener<DocumentReference> {
	public final ProfileFragment fragment;
	
	public ProfileSaveSuccessListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(DocumentReference result)
	{
		if (ProfileFragment.isAlive(fragment))
		{
			fragment.dismissDialog();
		}
		DebugLog.logVerbose(CommonUtils.newBuilder("DocumentSnapshot written with ID: ")
				.append(result.getId()).toString());
		// The id is stored even when the host is gone, so the profile is not created twice.
		ProfilePrefs.saveProfileId(result.getId());
		if (fragment.getActivity() != null)
		{
			if (fragment.isHostActive())
			{
				// CommentsActivity is notified in place; any other host is closed with a back
				// press.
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
