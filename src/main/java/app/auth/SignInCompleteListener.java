/*
 * Reacts to the end of the sign-in task. It logs whether the task succeeded, and only when it
 * succeeded and the worker's auth field is non-null does it ask the worker to fetch new images.
 */
package app.auth;

import com.lornerex.images.wrk.UpdateWorker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;

import app.core.util.DebugLog;

public class SignInCompleteListener implements OnCompleteListener<AuthResult> {

    public final UpdateWorker updateWorker;

    public SignInCompleteListener(UpdateWorker updateWorker) {
        this.updateWorker = updateWorker;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        DebugLog.logVerbose("signInAnonymously:onComplete:" + task.isSuccessful());
        if (updateWorker.auth != null) {

            try {
                if (task.isSuccessful()) {

                    updateWorker.fetchNewImages();

                }
            } catch (Exception e) {
                // A failure inside fetchNewImages is printed here and is not passed back to the
                // task.
                e.printStackTrace();
            }


        }


    }
}
