/*
 * Success callback for the profile update: it logs the update, then stores the current wall-clock
 * time in milliseconds under the LAST_LOGIN key through AppUtils.
 */
package app.core;

import com.lornerex.images.CommentsActivity;

import app.core.util.AppUtils;
import app.core.util.DebugLog;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Calendar;

public class CommentsProfileListener implements OnSuccessListener {
    public CommentsProfileListener(CommentsActivity activity) {}

    @Override
    public void onSuccess(Object result) {
        DebugLog.logVerbose("Profile LAST_LOGIN Updated");
        AppUtils.saveLong("LAST_LOGIN", Calendar.getInstance().getTimeInMillis());
    }
}
