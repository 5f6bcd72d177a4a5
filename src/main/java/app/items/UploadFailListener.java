/*
 * Logs failed logo uploads. Only StorageException failures are logged, and the fragment given to
 * the constructor is not kept.
 */
package app.items;

import app.core.util.DebugLog;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

public class UploadFailListener implements OnFailureListener {

	public UploadFailListener(ProfileFragment profileFragment) {
	}

	@Override
	public void onFailure(Exception exception) {
		// Handle unsuccessful uploads
		if (exception instanceof StorageException) {
			DebugLog.logVerbose("Upload Error", (StorageException) exception);
		}
	}
}
