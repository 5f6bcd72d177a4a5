package app.tasks;

import java.util.concurrent.CancellationException;

/** A {@link Runnable} for executing {@link Task} {@link Continuation}s using Executors. */
public final class ContinuationRunnable<TContinuationResult, TResult> implements Runnable {

  public final TaskCompletionSource<TContinuationResult> taskCompletionSource;
  public final Continuation<TResult, TContinuationResult> continuation;
  public final Task<TResult> task;

  /**
   * Constructs a new {@code ContinuationRunnable} for executing {@link Task} {@link Continuation}s.
   *
   * @param taskCompletionSource the output {@link TaskCompletionSource} used to propagate the
   *     continuation results
   * @param continuation the input {@link Continuation} to execute
   * @param task the input {@link Task} passed to the continuation ({@code continuation.then(task)})
   */
  public ContinuationRunnable(
      TaskCompletionSource<TContinuationResult> taskCompletionSource,
      Continuation<TResult, TContinuationResult> continuation,
      Task<TResult> task) {
    this.taskCompletionSource = taskCompletionSource;
    this.continuation = continuation;
    this.task = task;
  }

  @Override
  public void run() {
    // The continuation's return value completes the source. A CancellationException cancels it,
    // and any other Exception becomes its error. Errors are not caught.
    try {
      TContinuationResult result = continuation.then(task);
      // If the source is already complete, this IllegalStateException is caught below and
      // setException then throws again out of run.
      taskCompletionSource.setResult(result);
    } catch (CancellationException e) {
      // Cancellation is reported as a cancelled task, not as an error.
      taskCompletionSource.cancel();
    } catch (Exception e) {
      taskCompletionSource.setException(e);
    }
  }
}
