package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Storage's UploadTask (see FirebaseStorage): copies a local file (file or content
 * URI) into the bucket's folder in steps, reporting each step; the stored file appears only once
 * the whole copy is done.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    final StorageReference reference;
    final Uri uri;
    volatile long totalByteCount = -1;

    UploadTask(StorageReference reference, Uri uri) {
        this.reference = reference;
        this.uri = uri;
    }

    void start() {
        new Thread(this::upload, "storage-upload").start();
    }

    private void upload() {
        File target = reference.file();
        File part = new File(target.getPath() + ".part");
        long done = 0;
        try (InputStream in = reference.storage.app.getApplicationContext().getContentResolver().openInputStream(uri)) {
            // a stream on a file knows how many bytes are left to read
            totalByteCount = in.available();
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (cancelRequested) {
                        canceled = true;
                        throw new StorageException("The operation was cancelled.", null);
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    progress(new TaskSnapshot(done));
                }
            }
            if (!part.renameTo(target)) {
                throw new StorageException("Could not store " + reference.path, null);
            }
            finish(new TaskSnapshot(done), null);
        } catch (Exception e) {
            part.delete();
            finish(null, e instanceof StorageException ? e
                    : new StorageException("Upload of " + uri + " failed: " + e.getMessage(), e));
        }
    }

    public class TaskSnapshot {
        private final long bytesTransferred;

        TaskSnapshot(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
