package app.core;

import android.content.DialogInterface;

import com.lornerex.images.PostTagsActivity;

public class PostTagsCancelListener implements DialogInterface.OnCancelListener {

	public final PostTagsActivity activity;
	
	public PostTagsCancelListener(PostTagsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog also cancels the upload task.
		activity.uploadTask.cancel();		
	}
}
