package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for Storage's StorageException (see FirebaseStorage): why an upload or a download URL
 * failed, or that the upload was cancelled.
 */
public class StorageException extends FirebaseException {
    StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
