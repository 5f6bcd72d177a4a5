package app.tasks;

/**
 * {@link TaskCompletionSource} represents the ability to explicitly set the result of a {@link
 * Task}. Call setResult() to transition the Task to the completed state.
 */
public class TaskCompletionSource<TResult> {

  /**
   * Each source owns one task, created with it, and completes it only through the methods below.
   */
  public final Task<TResult> task = new Task<>();

  /** Cancels the {@link #task} by transitioning the underlying {@link Task} to cancelled state. */
  public void cancel() {
    // When a trySet call reports false, a second completion throws IllegalStateException instead
    // of being silently dropped.
    if (!task.trySetCancelled()) {
      throw new IllegalStateException("Cannot cancel a completed task.");
    }
  }

  /**
   * Sets the result of the underlying {@link Task}, which transitions the underlying Task to
   * completed state.
   */
  public void setResult(TResult result) {
    if (!task.trySetResult(result)) {
      throw new IllegalStateException("Cannot set the result of a completed task.");
    }
  }

  /**
   * Sets the error of the underlying {@link Task}, which transitions the underlying Task to
   * completed state.
   */
  public void setException(Exception error) {
    if (!task.trySetException(error)) {
      throw new IllegalStateException("Cannot set the error on a completed task.");
    }
  }
}
