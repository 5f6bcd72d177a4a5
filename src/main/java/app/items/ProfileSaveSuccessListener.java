package app.items;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;
import app.core.util.ProfilePrefs;
import app.util.CommonUtils;
import d.e.b.a.n.f_2;
import d.e.d.s.i_2;

public class ProfileSaveSuccessListener implements f_2 {
	public final ProfileFragment fragment;
	
	public ProfileSaveSuccessListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void a(Object result)
	{
		i_2 documentSnapshot = (i_2) result;
		// The dialog is closed only while the host is alive, but the id below is saved in every
		// case.
		if (ProfileFragment.isAlive(fragment))
		{
			fragment.dismissDialog();
		}
		DebugLog.logVerbose(CommonUtils.newBuilder("DocumentSnapshot written with ID: ")
				.append(documentSnapshot.b()).toString());
		// Stores the id of the newly added document so that later saves can use it.
		ProfilePrefs.saveProfileId(documentSnapshot.b());
		if (fragment.e() != null)
		{
			if (fragment.isHostActive())
			{
				// CommentsActivity gets D() called on it; any other host is sent back.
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
