package app.core;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;

import d.e.b.a.n.e_2;

/**
 * Logs only, with the same message as CommentsErrorListener.
 */
public class CommentsFailureListener implements e_2 {
    public CommentsFailureListener(CommentsActivity activity) {

    }

    @Override
    public void a(Exception e) {
        DebugLog.logVerbose("Error adding document", e);
    }
}
