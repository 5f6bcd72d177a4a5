/*
 * Runs when anonymous sign-in finishes. It tracks success or failure and refreshes app records on
 * success. It then tags analytics and Crashlytics with the user's uid and the device's Android id.
 */
package app.core;

import com.lornerex.images.AppStartupService;
import com.crashlytics.android.Crashlytics;

import app.util.CommonUtils;
import app.core.util.AnalyticsTracker;
import app.core.util.AppUtils;
import app.core.util.DebugLog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

public class SignInCompleteListener implements OnCompleteListener<AuthResult> {
    public final AppStartupService service;

    public SignInCompleteListener(AppStartupService service) {
        this.service = service;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        DebugLog.logVerbose(CommonUtils.newBuilder("signInAnonymously:onComplete:").append(task.isSuccessful()).toString());
        // With no auth instance on the service, nothing is done at all, not even the dev_id
        // tagging.
        if (service.auth != null) {
            try {
                if (task.isSuccessful()) {
                    AnalyticsTracker.trackError("LOGIN", "LOGIN", "SUCCEED", "SUCCEED");
                    service.updateAppRecords();
                } else {
                    AnalyticsTracker.trackError("LOGIN", "LOGIN", "FAILED", "FAILED");
                }
                // The current user is read after either outcome, so a user who is already signed
                // in still has its uid stored and set as the identifier after a failed attempt.
                FirebaseUser user = service.auth.getCurrentUser();
                if (user != null) {
                    AppUtils.saveString("uid", user.getUid());
                    service.analytics.setUserId(user.getUid());
                    Crashlytics.setUserIdentifier(user.getUid());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A separate try keeps the dev_id tagging running even if the block above threw.
            try {
                service.analytics.setUserProperty("dev_id", AppUtils.getAndroidId());
                Crashlytics.setString("dev_id", AppUtils.getAndroidId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
