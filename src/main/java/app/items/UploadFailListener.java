package app.items;

import app.core.util.DebugLog;
import d.e.b.a.n.e_2;
import d.e.d.z.g_2;

public class UploadFailListener implements e_2 {

	/**
	 * The fragment argument is not kept.
	 */
	public UploadFailListener(ProfileFragment profileFragment) {
	}

	@Override
	public void a(Exception exception) {
		// Handle unsuccessful uploads
		if (exception instanceof g_2) {
			DebugLog.logVerbose("Upload Error", (g_2) exception);
		}
	}
}
