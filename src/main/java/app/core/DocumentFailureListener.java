package app.core;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;
import d.e.b.a.n.e_2;

/**
 * Failure callback that only logs the error; nothing is retried or shown.
 */
public class DocumentFailureListener implements e_2 {
    public DocumentFailureListener(CommentsActivity listener) {
    }

    @Override
    public void a(Exception e) {
        DebugLog.logVerbose("Error adding document", e);
    }
}
