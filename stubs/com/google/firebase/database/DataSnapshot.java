package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database's DataSnapshot (see FirebaseDatabase): the value a path held
 * when it was read.
 */
public class DataSnapshot {
    final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }
}
