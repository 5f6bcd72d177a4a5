/*
 * Failure callback that logs the exception with an adding-document message and keeps no reference
 * to the activity it is given.
 */
package app.core;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;

import com.google.android.gms.tasks.OnFailureListener;

public class CommentsFailureListener implements OnFailureListener {
    public CommentsFailureListener(CommentsActivity activity) {

    }

    @Override
    public void onFailure(Exception e) {
        DebugLog.logVerbose("Error adding document", e);
    }
}
