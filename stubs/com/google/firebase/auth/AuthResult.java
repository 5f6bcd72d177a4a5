package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's AuthResult (see FirebaseAuth): the result type of a sign-in.
 */
public interface AuthResult {
}
