package app.tasks;

/**
 * A continuation interface that may be performed after the completion of a {@code Task}.
 *
 * @param <TResult> the result of the input {@link Task}
 * @param <TContinuationResult> the result of the output of {@link #then(Task)}
 */
public interface Continuation<TResult, TContinuationResult> {

  /**
   * Implement this method to specify the subsequent work to perform when the given {@link Task}
   * passed in completes.
   *
   * @param task the input {@link Task} to chain from
   * @return the output result of this {@link Continuation}
   */
  TContinuationResult then(Task<TResult> task);
}
