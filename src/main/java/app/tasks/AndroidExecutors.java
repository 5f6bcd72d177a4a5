package app.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Executors for work on Android, where threads are few and idle ones should not linger. */
public final class AndroidExecutors {

    /**
     * One thread per core, queueing the rest; a thread ends after a second without work.
     */
    public static ExecutorService newAndroidExecutor() {
        int cores = Runtime.getRuntime().availableProcessors();
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past one thread per core and no task is rejected.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(cores, cores,
                1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // Without this, the one-second keep-alive would not apply to core threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
