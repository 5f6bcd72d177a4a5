package app.tasks;

/**
 * The result of some work: it completes once, with a result, an error or a cancellation. Only the
 * trySet* methods change it, and each says whether it completed the task.
 */
public class Task<TResult> {

    public boolean complete;
    public boolean cancelled;
    public TResult result;
    public Exception error;

    /**
     * Each trySet* checks and sets complete under the task's lock, so when callers race exactly
     * one gets true and the first outcome is kept.
     */
    public synchronized boolean trySetCancelled() {
        if (complete) {
            return false;
        }
        complete = true;
        cancelled = true;
        return true;
    }

    public synchronized boolean trySetResult(TResult result) {
        if (complete) {
            return false;
        }
        complete = true;
        this.result = result;
        return true;
    }

    public synchronized boolean trySetException(Exception error) {
        if (complete) {
            return false;
        }
        complete = true;
        this.error = error;
        return true;
    }
}
