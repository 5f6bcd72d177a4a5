package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;

/**
 * Stand-in for Storage's StorageReference (see FirebaseStorage): a path in the bucket, that is a
 * file under the bucket's folder.
 */
public class StorageReference {
    final FirebaseStorage storage;
    final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Starts copying the local file at once, as the real upload starts when it is created.
     */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask(this, uri);
        task.start();
        return task;
    }

    /**
     * Fails, as on the server, when nothing is stored at this path.
     */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        StorageTask.mainThread.post(() -> {
            if (file.isFile()) {
                source.setResult(Uri.fromFile(file));
            } else {
                source.setException(new StorageException("Object does not exist at location: " + path, null));
            }
        });
        return source.getTask();
    }

    File file() {
        return new File(storage.root(), path);
    }
}
