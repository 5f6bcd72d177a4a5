/*
 * Success callback for a task that yields a DocumentReference; it ignores both that reference and
 * the activity it is constructed with.
 */
package app.core;

import com.lornerex.images.CommentsActivity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;

public class ProfileSuccessListener implements OnSuccessListener<DocumentReference> {

	public ProfileSuccessListener(CommentsActivity activity) {

	}

	@Override
	public void onSuccess(DocumentReference documentReference) {
		// Nothing to do on success
	}
}
