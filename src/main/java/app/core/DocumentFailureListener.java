/*
 * Task failure callback that logs "Error adding document" with the exception; it keeps no state
 * and ignores the activity it is given.
 */
package app.core;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;
import com.google.android.gms.tasks.OnFailureListener;

public class DocumentFailureListener implements OnFailureListener {
    public DocumentFailureListener(CommentsActivity activity) {
    }

    @Override
    public void onFailure(Exception e) {
        DebugLog.logVerbose("Error adding document", e);
    }
}
