/*
 * Failure callback that only logs the exception under an adding-document message; the activity
 * passed to the constructor is ignored.
 */
package app.core;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;

import com.google.android.gms.tasks.OnFailureListener;

public class CommentsErrorListener implements OnFailureListener {
    public CommentsErrorListener(CommentsActivity activity) {

    }

    @Override
    public void onFailure(Exception e) {
        DebugLog.logVerbose("Error adding document", e);
    }
}
