/*
 * Success callback for a task with no result; it only logs "Profile Image Updated" and ignores the
 * activity argument.
 */
package app.core;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;
import com.google.android.gms.tasks.OnSuccessListener;

public class ProfileImageListener implements OnSuccessListener<Void> {
    public ProfileImageListener(CommentsActivity activity) {
    }

    @Override
    public void onSuccess(Void aVoid) {
        DebugLog.logVerbose("Profile Image Updated");
    }
}
