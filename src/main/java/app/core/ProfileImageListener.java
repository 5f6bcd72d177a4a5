package app.core;

import com.lornerex.images.CommentsActivity;

import app.core.util.DebugLog;
import d.e.b.a.n.f_2;

/**
 * Success callback that only logs the profile image update.
 */
public class ProfileImageListener implements f_2<Void> {
    public ProfileImageListener(CommentsActivity listener) {
    }

    @Override
    public void a(Void aVoid) {
        DebugLog.logVerbose("Profile Image Updated");
    }
}
