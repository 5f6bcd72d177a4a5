package app.core;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;

import d.e.b.a.n.e_2;

/**
 * Logs only; the activity is ignored.
 */
public class CommentsErrorListener implements e_2 {
    public CommentsErrorListener(CommentsActivity activity) {

    }

    @Override
    public void a(Exception e) {
        DebugLog.logVerbose("Error adding document", e);
    }
}
