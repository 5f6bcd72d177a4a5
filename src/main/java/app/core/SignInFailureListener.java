/*
 * Failure callback for anonymous sign-in that logs a fixed message and prints the stack trace; the
 * service argument is not kept.
 */
package app.core;

import com.lornerex.images.AppStartupService;

import app.core.util.DebugLog;

import com.google.android.gms.tasks.OnFailureListener;

public class SignInFailureListener implements OnFailureListener {
    public SignInFailureListener(AppStartupService service) {
    }

    @Override
    public void onFailure(Exception e) {
        DebugLog.logVerbose("signInAnonymously onFailure");
        e.printStackTrace();
    }
}
