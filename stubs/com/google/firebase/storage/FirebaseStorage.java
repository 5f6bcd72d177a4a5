package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage, not served): the bucket is a
 * folder of plain files under the app's files dir ("storage/"), one per FirebaseApp. Uploads copy a
 * local file there on a background thread and report their progress; a stored file's download URL
 * is its file URI. Only the members the app calls.
 */
public class FirebaseStorage {
    final FirebaseApp app;

    FirebaseStorage(FirebaseApp app) {
        this.app = app;
    }

    /**
     * New object each call, unlike Firebase's cached instance.
     */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(FirebaseApp.getInstance());
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    File root() {
        return new File(app.getApplicationContext().getFilesDir(), "storage");
    }
}
