package app.core;

import android.widget.ProgressBar;

import com.lornerex.images.PostTagsActivity;

import d.e.d.z.f_2;
import d.e.d.z.h0.b_2;

public class UploadProgressListener implements f_2<b_2> {


    public final PostTagsActivity activity;

    public UploadProgressListener(PostTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(b_2 taskSnapshot) {
        // Bytes sent as a percent of total; 512 of 2048 gives 25.0. A zero total gives NaN or
        // Infinity, and the int cast then yields 0 or Integer.MAX_VALUE.
        double progress = (100.0 * taskSnapshot.b) / taskSnapshot.this$0.n;
        System.out.println("Upload is " + progress + "% done");
        ProgressBar bar = activity.progressBar;
        if(bar != null){
            // Truncated, not rounded, so 99.9 shows as 99.
            int done = (int) progress;
            bar.setProgress(done);
            activity.progressText.setText(done + "%");
        }
    }
}
