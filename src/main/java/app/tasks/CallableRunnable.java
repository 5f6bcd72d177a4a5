package app.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;

/** A {@link Runnable} for executing {@link Task} {@link Callable}s using Executors. */
public final class CallableRunnable<TResult> implements Runnable {

  public final TaskCompletionSource<TResult> taskCompletionSource;
  public final Callable<TResult> callable;

  /**
   * Constructs a new {@code CallableRunnable} for executing {@link Task} {@link Callable}s.
   *
   * @param taskCompletionSource the output {@link TaskCompletionSource} used to propagate the
   *     callable execution result
   * @param callable the {@link Callable} to execute
   */
  public CallableRunnable(TaskCompletionSource<TResult> taskCompletionSource, Callable<TResult> callable) {
    this.taskCompletionSource = taskCompletionSource;
    this.callable = callable;
  }

  @Override
  public void run() {
    try {
      // The callable's result completes the source. Cancellation maps to cancel and other
      // Exceptions to the task's error, while Errors propagate.
      TResult result = callable.call();
      taskCompletionSource.setResult(result);
    } catch (CancellationException e) {
      // CancellationException must be caught before Exception, or it would be recorded as an
      // ordinary error.
      taskCompletionSource.cancel();
    } catch (Exception e) {
      taskCompletionSource.setException(e);
    }
  }
}
