package app.core;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;

import d.e.b.a.n.f_2;

/**
 * Logs only; the result is ignored.
 */
public class CommentsImageListener implements f_2 {
    public CommentsImageListener(CommentsActivity activity) {

    }

    @Override
    public void a(Object result) {
        DebugLog.logVerbose("Profile Image Updated");
    }
}
