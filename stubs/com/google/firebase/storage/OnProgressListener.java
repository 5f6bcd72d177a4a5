package com.google.firebase.storage;

/**
 * Stand-in for Storage's OnProgressListener (see FirebaseStorage): told on the main thread how far
 * an upload has come.
 */
public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
