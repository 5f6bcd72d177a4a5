package com.google.firebase.database;

/**
 * Stand-in for the Realtime Database's DatabaseError (see FirebaseDatabase): the in-process tree
 * has no server to fail, so none is ever made.
 */
public class DatabaseError {
}
