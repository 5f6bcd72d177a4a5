package com.google.firebase.auth;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served; a sign-in service,
 * not rebuilt): anonymous sign-in makes a uid once and keeps it on the device, so the same user
 * comes back after a restart. Only the members the app calls.
 */
public class FirebaseAuth {
    private static final Map<FirebaseApp, FirebaseAuth> instances = new IdentityHashMap<>();

    final SharedPreferences prefs;

    FirebaseAuth(FirebaseApp app) {
        prefs = app.getApplicationContext().getSharedPreferences("firebase_auth_" + app.getName(), 0);
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseAuth instance = instances.get(app);
        if (instance == null) {
            instance = new FirebaseAuth(app);
            instances.put(app, instance);
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String uid = prefs.getString("uid", null);
        return uid == null ? null : new FirebaseUser(uid);
    }

    public Task<AuthResult> signInAnonymously() {
        if (!prefs.contains("uid")) {
            prefs.edit().putString("uid", UUID.randomUUID().toString().replace("-", "").substring(0, 28)).commit();
        }
        // This sign-in never fails; the real one can fail, for example without a network.
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(new AuthResult() {
        }));
        return source.getTask();
    }
}
