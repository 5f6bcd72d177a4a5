/*
 * Records a failed sign-in in the Crashlytics log and the debug log; the worker given to the
 * constructor is not kept or used.
 */
package app.auth;

import com.lornerex.images.wrk.UpdateWorker;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnFailureListener;

import app.core.util.DebugLog;

public class SignInFailureListener implements OnFailureListener {

    public SignInFailureListener(UpdateWorker updateWorker) {

    }

    @Override
    public void onFailure(Exception e) {
        Crashlytics.log("ignInAnonymously onFailure");
        DebugLog.logVerbose("signInAnonymously onFailure");
    }
}
