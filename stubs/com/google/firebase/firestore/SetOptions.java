package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's SetOptions (see FirebaseFirestore): merge() makes a set keep the fields
 * it does not name.
 */
public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    public static SetOptions merge() {
        return MERGE;
    }
}
