/*
 * Handles a failed image upload. It logs storage errors and tells the user to try again later. It
 * also sends an upload_error analytics event with the error message and image uri, then dismisses
 * the progress dialog.
 */
package app.core;

import android.os.Bundle;
import android.widget.Toast;

import com.lornerex.images.PostTagsActivity;
import com.lornerex.images.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.util.DebugLog;
import app.core.util.ToastHelper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.storage.StorageException;

public class PostUploadFailureListener implements OnFailureListener {
    public final PostTagsActivity activity;

    public PostUploadFailureListener(PostTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        // Only a StorageException is logged; any other exception still gets the toast and the
        // analytics event.
        if (e instanceof StorageException) {
            DebugLog.logVerbose("Upload Error", e);
        }
        // The toast and the analytics event share one try, so an exception in either skips the
        // rest of the block but never the dialog dismissal below.
        try {
            ToastHelper.showToast(this.activity.getString(R.string.try_again_later), Toast.LENGTH_LONG);
            Bundle bundle = new Bundle();
            bundle.putString("error", e.getMessage());
            bundle.putString("file_name", activity.imageUri.toString());
            FirebaseAnalytics.getInstance(activity).logEvent("upload_error", bundle);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        PostTagsActivity.dismissDialogFor(activity);
    }
}
