package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's FirebaseUser (see FirebaseAuth): the signed-in user's uid.
 */
public class FirebaseUser {
    final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
