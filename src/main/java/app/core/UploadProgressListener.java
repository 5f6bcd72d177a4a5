/*
 * Upload progress callback that turns the bytes sent into a percentage and shows it on
 * PostTagsActivity's progress bar and progress text.
 */
package app.core;

import android.widget.ProgressBar;

import com.lornerex.images.PostTagsActivity;

import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;

public class UploadProgressListener implements OnProgressListener<UploadTask.TaskSnapshot> {


    public final PostTagsActivity activity;

    public UploadProgressListener(PostTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
        double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
        System.out.println("Upload is " + progress + "% done");
        ProgressBar bar = activity.progressBar;
        if(bar != null){
            // The cast truncates rather than rounds: 512 of 1024 bytes shows "50%", and 99.9 shows
            // "99%"; both views are skipped while the activity has no bar.
            int done = (int) progress;
            bar.setProgress(done);
            activity.progressText.setText(done + "%");
        }
    }
}
