package app.tasks;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A class that stores reusable {@link Executor}s. */
public final class TaskExecutors {

  /**
   * An {@link Executor} that executes {@link Runnable}s immediately, or near-immediately, in order
   * to finish any lightweight work.
   *
   * <p>This Executor is reentrant-safe by always limiting the current recursion depth to {@link
   * DepthLimitedExecutor#MAX_DEPTH}. Once that depth is reached, a {@link Runnable} is instead
   * delegated to {@link #backgroundExecutor}.
   */
  public final Executor lightweightExecutor;

  /**
   * The executor for background work: the Android executor when running on Android, a cached
   * thread pool otherwise.
   */
  public final ExecutorService backgroundExecutor;

  /**
   * Shared instance; every DepthLimitedExecutor hands overflow work to this instance's background
   * executor, not to that of the TaskExecutors that created it.
   */
  public static final TaskExecutors INSTANCE = new TaskExecutors();

  public TaskExecutors() {
    this.backgroundExecutor =
        isAndroid() ? AndroidExecutors.newAndroidExecutor() : Executors.newCachedThreadPool();
    Executors.newSingleThreadScheduledExecutor();
    this.lightweightExecutor = new DepthLimitedExecutor();
  }

  // Returns true if this is running on an android machine.
  private static boolean isAndroid() {
    // The property can be absent, giving null, which is treated as not Android.
    String javaRuntimeName = System.getProperty("java.runtime.name");
    if (javaRuntimeName == null) {
      // Assume not android.
      return false;
    }
    // Locale.US keeps the lowercase comparison independent of the device's default locale.
    String lowerCaseRuntimeName = javaRuntimeName.toLowerCase(Locale.US);
    return lowerCaseRuntimeName.contains("android");
  }

  /**
   * An {@link Executor} that keeps track of the current recursion depth.
   *
   * <p>If it detects a recursion depth exceeding the {@link DepthLimitedExecutor#MAX_DEPTH} limit,
   * it will delegate the given {@link Runnable} to the {@link
   * TaskExecutors#backgroundExecutor}.
   */
  public static class DepthLimitedExecutor implements Executor {
    /** The maximum recursion depth allowed by a {@link DepthLimitedExecutor} thread. */
    private static final int MAX_DEPTH = 15;

    /**
     * Per-thread, so nesting on one thread never shifts the limit for another.
     */
    public ThreadLocal<Integer> depth = new ThreadLocal<>();

    private DepthLimitedExecutor() {}

    /**
     * Lowers this thread's depth by one and returns it. At zero the entry is removed so idle
     * threads keep no value. Called with no stored depth, it stores and returns -1.
     */
    public final int decrementDepth() {
      Integer oldDepth = depth.get();
      if (oldDepth == null) {
        oldDepth = 0;
      }
      int newDepth = --oldDepth;
      if (newDepth == 0) {
        depth.remove();
      } else {
        depth.set(newDepth);
      }
      return newDepth;
    }

    @Override
    public void execute(final Runnable command) {
      Integer oldDepth = depth.get();
      if (oldDepth == null) {
        oldDepth = 0;
      }
      int newDepth = oldDepth + 1;
      // Raised before running, so a command that calls execute again sees the deeper value. The
      // 16th nested call on one thread goes to the background executor.
      depth.set(newDepth);
      try {
        if (newDepth <= MAX_DEPTH) {
          command.run();
        } else {
          INSTANCE.backgroundExecutor.execute(command);
        }
      } finally {
        // In finally so the depth is restored even if the command throws or the background
        // executor rejects it.
        decrementDepth();
      }
    }
  }

}
