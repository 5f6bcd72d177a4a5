package app.items;

import app.core.util.DebugLog;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageReference;

public class UploadErrorHandler implements Continuation {
    public final StorageReference task;

    public UploadErrorHandler(ProfileFragment accountActivity, StorageReference task) {
        this.task = task;
    }

    /**
     * An upload failure is logged, but the wrapped task is returned either way, so the chain goes
     * on.
     */
    @Override
    public Object then(Task task2) {
        if (!task2.isSuccessful())
            DebugLog.logVerbose("Upload Error", task2.getException());
        return this.task.getDownloadUrl();
    }
}
