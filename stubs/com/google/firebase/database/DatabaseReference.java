package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Realtime Database's DatabaseReference (see FirebaseDatabase): a path in the
 * in-process tree.
 */
public class DatabaseReference {
    final FirebaseDatabase database;
    final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        // Path characters are not checked here; the SDK throws DatabaseException for keys with . #
        // $ [ or ].
        childPath.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(database, childPath);
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        FirebaseDatabase.mainThread.post(() -> source.setResult(null));
        return source.getTask();
    }

    /**
     * The listener gets the value the path holds when the call comes, once.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.mainThread.post(() -> listener.onDataChange(new DataSnapshot(database.read(path))));
    }

    /**
     * The handler sees the current value; what it returns through Transaction.success is written,
     * then onComplete reports the value the path holds.
     */
    public void runTransaction(Transaction.Handler handler) {
        FirebaseDatabase.mainThread.post(() -> {
            Transaction.Result result;
            synchronized (database) {
                MutableData data = new MutableData(database.read(path));
                result = handler.doTransaction(data);
                if (result.success) {
                    database.write(path, result.data.value);
                }
            }
            handler.onComplete(null, result.success, new DataSnapshot(database.read(path)));
        });
    }
}
