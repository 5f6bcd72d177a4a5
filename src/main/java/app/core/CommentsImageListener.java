/*
 * Success callback that logs a profile-image-updated message and ignores both the result and the
 * activity passed to its constructor.
 */
package app.core;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;

import com.google.android.gms.tasks.OnSuccessListener;

public class CommentsImageListener implements OnSuccessListener {
    public CommentsImageListener(CommentsActivity activity) {

    }

    @Override
    public void onSuccess(Object result) {
        DebugLog.logVerbose("Profile Image Updated");
    }
}
