package app.core;

import com.lornerex.images.CommentsActivity;

import app.core.util.AppUtils;
import app.core.util.DebugLog;

import d.e.b.a.n.f_2;

import java.util.Calendar;

/**
 * Records the login time in milliseconds when the profile update succeeds.
 */
public class CommentsProfileListener implements f_2 {
    public CommentsProfileListener(CommentsActivity activity) {}

    @Override
    public void a(Object result) {
        DebugLog.logVerbose("Profile LAST_LOGIN Updated");
        AppUtils.saveLong("LAST_LOGIN", Calendar.getInstance().getTimeInMillis());
    }
}
