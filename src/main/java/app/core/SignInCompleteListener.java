package app.core;

import com.lornerex.images.AppStartupService;
import com.crashlytics.android.Crashlytics;

import app.util.CommonUtils;
import app.core.util.AnalyticsTracker;
import app.core.util.AppUtils;
import app.core.util.DebugLog;

import d.e.b.a.n.d_2;
import d.e.b.a.n.i_2;
import d.e.d.m.c_2;
import d.e.d.m.o;

public class SignInCompleteListener implements d_2<c_2> {
    public final AppStartupService service;

    public SignInCompleteListener(AppStartupService service) {
        this.service = service;
    }

    @Override
    public void a(i_2<c_2> task) {
        // Logging runs even when auth is null, and in that case nothing else happens.
        DebugLog.logVerbose(CommonUtils.newBuilder("signInAnonymously:onComplete:").append(task.e()).toString());
        if (service.auth != null) {
            try {
                if (task.e()) {
                    AnalyticsTracker.trackError("LOGIN", "LOGIN", "SUCCEED", "SUCCEED");
                    service.onSignedIn();
                } else {
                    AnalyticsTracker.trackError("LOGIN", "LOGIN", "FAILED", "FAILED");
                }
                // The user is read whether sign-in succeeded or failed, so the user id can be
                // saved from an earlier session.
                o user = service.auth.b();
                if (user != null) {
                    AppUtils.saveString("uid", user.k());
                    service.analytics.a(user.k());
                    Crashlytics.setUserIdentifier(user.k());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The device id is reported in its own try, so a failure above does not skip it.
            try {
                service.analytics.a("dev_id", AppUtils.getAndroidId());
                Crashlytics.setString("dev_id", AppUtils.getAndroidId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
