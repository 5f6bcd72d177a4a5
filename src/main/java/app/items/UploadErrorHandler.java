/*
 * Continuation chained after a Storage task. It logs the task's exception when the task has
 * failed, then always asks storageRef for its download URL and returns that Task as the next step.
 */
package app.items;

import app.core.util.DebugLog;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;

public class UploadErrorHandler implements Continuation {
    public final StorageReference storageRef;

    /**
     * The fragment argument is not stored.
     */
    public UploadErrorHandler(ProfileFragment fragment, StorageReference storageRef) {
        this.storageRef = storageRef;
    }

    @Override
    public Object then(Task task) {
        if (!task.isSuccessful())
            DebugLog.logVerbose("Upload Error", task.getException());
        return this.storageRef.getDownloadUrl();
    }
}
