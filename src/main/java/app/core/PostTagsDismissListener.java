/*
 * Dismiss callback for the upload progress dialog. It reads the activity's uploadTask directly, so
 * that task must be assigned before the dialog can be dismissed.
 */
package app.core;

import android.content.DialogInterface;

import com.lornerex.images.PostTagsActivity;

public class PostTagsDismissListener implements DialogInterface.OnDismissListener {
    public final PostTagsActivity activity;

    public PostTagsDismissListener(PostTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing the progress dialog cancels the running upload.
        activity.uploadTask.cancel();
    }
}
