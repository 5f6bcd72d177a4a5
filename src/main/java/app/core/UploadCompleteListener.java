/*
 * Finishes an image upload once the download uri task completes. On success it saves the post with
 * that uri and the file name. Otherwise it closes the progress dialog, logs an upload_error
 * analytics event and tells the user to try again later.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.lornerex.images.PostTagsActivity;
import com.lornerex.images.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.util.ToastHelper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class UploadCompleteListener implements OnCompleteListener<Uri> {
    public final PostTagsActivity activity;
    public final String fileName;

    public UploadCompleteListener(PostTagsActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onComplete(Task<Uri> task) {
        if (task.isSuccessful()) {
            Uri downloadUri = task.getResult();
            try {
                // Errors while saving are only printed; this branch neither shows a toast nor
                // dismisses the dialog.
                PostTagsActivity.savePost(activity, downloadUri, this.fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            PostTagsActivity.dismissDialogFor(activity);
            try {
                Bundle bundle = new Bundle();
                // A failed task without an exception still logs an error text, the fixed "Not
                // isSuccessful".
                if (task.getException() != null) {
                    bundle.putString("error", task.getException().getMessage());
                } else {
                    bundle.putString("error", "Not isSuccessful");
                }
                bundle.putString("file_name", activity.imageUri.toString());
                FirebaseAnalytics.getInstance(activity).logEvent("upload_error", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastHelper.showToast(activity.getString(R.string.try_again_later), Toast.LENGTH_LONG);
        }
    }
}
