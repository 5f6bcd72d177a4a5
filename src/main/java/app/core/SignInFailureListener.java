package app.core;

import com.lornerex.images.AppStartupService;

import app.core.util.DebugLog;

import d.e.b.a.n.e_2;

/**
 * Only logs the failure; the service argument is ignored.
 */
public class SignInFailureListener implements e_2 {
    public SignInFailureListener(AppStartupService service) {
    }

    @Override
    public void a(Exception e) {
        DebugLog.logVerbose("signInAnonymously onFailure");
        e.printStackTrace();
    }
}
