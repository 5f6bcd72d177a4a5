package com.google.firebase.storage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Stand-in for Storage's StorageTask (see FirebaseStorage): a play-services Task whose work runs on
 * a background thread and can be cancelled; progress and the result reach the listeners on the
 * main thread.
 */
public abstract class StorageTask<ResultT> extends Task<ResultT> {
    static final Handler mainThread = new Handler(Looper.getMainLooper());

    final TaskCompletionSource<ResultT> source = new TaskCompletionSource<>();
    final List<OnProgressListener<? super ResultT>> progressListeners = new CopyOnWriteArrayList<>();
    volatile boolean cancelRequested;
    volatile boolean canceled;

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        progressListeners.add(listener);
        return this;
    }

    /**
     * The work stops at its next step and the task fails with a StorageException; false once the
     * task has completed.
     */
    public boolean cancel() {
        if (isComplete()) {
            return false;
        }
        // In this stub, cancelling only raises a flag that the background copy reads before it
        // writes each step. The task ends as cancelled only when the copy next checks that flag.
        cancelRequested = true;
        return true;
    }

    void progress(ResultT snapshot) {
        mainThread.post(() -> {
            for (OnProgressListener<? super ResultT> listener : progressListeners) {
                listener.onProgress(snapshot);
            }
        });
    }

    void finish(ResultT snapshot, Exception error) {
        mainThread.post(() -> {
            if (error != null) {
                source.setException(error);
            } else {
                source.setResult(snapshot);
            }
        });
    }

    @Override
    public <R> Task<R> continueWithTask(Continuation<ResultT, Task<R>> continuation) {
        return source.getTask().continueWithTask(continuation);
    }

    @Override
    public boolean isComplete() {
        return source.getTask().isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return source.getTask().isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return canceled && isComplete();
    }

    @Override
    public ResultT getResult() {
        return source.getTask().getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> type) throws X {
        return source.getTask().getResult(type);
    }

    @Override
    public Exception getException() {
        return source.getTask().getException();
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        source.getTask().addOnSuccessListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Executor executor, OnSuccessListener<? super ResultT> listener) {
        source.getTask().addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnSuccessListener(Activity activity, OnSuccessListener<? super ResultT> listener) {
        source.getTask().addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(OnFailureListener listener) {
        source.getTask().addOnFailureListener(listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        source.getTask().addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public StorageTask<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        source.getTask().addOnFailureListener(activity, listener);
        return this;
    }
}
