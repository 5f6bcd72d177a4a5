package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's settings (see FirebaseFirestore): the in-process store has nothing to
 * configure, so the settings hold nothing.
 */
public final class FirebaseFirestoreSettings {

    public static final class Builder {
        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
