/*
 * Checks three parts of a small task library under Robolectric. A TaskCompletionSource settles its
 * task only once. ContinuationRunnable turns what its continuation returns or throws into the
 * result, cancellation or error of its output task. The lightweight executor runs nested
 * submissions on the calling thread up to a depth, then moves the work to another thread. Only the
 * executor is shared between tests, as the TaskExecutors.INSTANCE singleton.
 */
package app.tasks;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {

    @Test
    public void sourceCompletesItsTaskOnceAndThrowsOnASecondCompletion() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult("first");

        // After setResult, trySetResult reports the refusal by returning false, while setException
        // and cancel throw IllegalStateException; in every case the task keeps "first" with no
        // error and no cancel flag.
        assertFalse(source.task.trySetResult("second"));
        assertThrows(IllegalStateException.class, () -> source.setException(new Exception()));
        assertThrows(IllegalStateException.class, source::cancel);
        assertEquals("first", source.task.result);
        assertNull(source.task.error);
        assertFalse(source.task.cancelled);
    }

    @Test
    public void continuationPassesResultCancellationAndErrorOn() {
        TaskCompletionSource<String> input = new TaskCompletionSource<>();
        input.setResult("a");

        TaskCompletionSource<String> result = new TaskCompletionSource<>();
        // run() executes the continuation at once on this thread; the input already holds "a", so
        // the function returns "ab" and that becomes the output's result.
        new ContinuationRunnable<String, String>(result, task -> task.result + "b", input.task).run();
        assertEquals("ab", result.task.result);

        TaskCompletionSource<String> cancelled = new TaskCompletionSource<>();
        // A CancellationException from the continuation is expected to mark the output cancelled
        // rather than record it as an error.
        new ContinuationRunnable<String, String>(cancelled, task -> {
            throw new CancellationException();
        }, input.task).run();
        assertTrue(cancelled.task.cancelled);
        assertNull(cancelled.task.error);

        IllegalArgumentException failure = new IllegalArgumentException();
        TaskCompletionSource<String> failed = new TaskCompletionSource<>();
        new ContinuationRunnable<String, String>(failed, task -> {
            throw failure;
        }, input.task).run();
        // assertSame checks that any other throwable is kept as the very same instance, not
        // wrapped.
        assertSame(failure, failed.task.error);
        assertFalse(failed.task.cancelled);
    }

    @Test
    public void lightweightExecutorHandsWorkPastItsDepthToTheBackground() throws Exception {
        Executor executor = TaskExecutors.INSTANCE.lightweightExecutor;
        // Synchronized because the last run records its thread from a thread other than the
        // test's.
        List<Thread> threads = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        // A one-slot array lets the lambda submit itself again, since a lambda cannot name itself.
        Runnable[] nested = new Runnable[1];
        nested[0] = () -> {
            threads.add(Thread.currentThread());
            // Each run records its thread and resubmits until 16 runs are recorded, which pins the
            // inline depth: runs 1 to 15 stay on the test thread and run 16 moves off it.
            if (threads.size() < 16) {
                executor.execute(nested[0]);
            } else {
                done.countDown();
            }
        };

        executor.execute(nested[0]);

        // The last run is asynchronous, so the test waits for the latch; the 5 second bound turns
        // a hang into a failure.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 15; i++) {
            assertSame(Thread.currentThread(), threads.get(i));
        }
        assertNotSame(Thread.currentThread(), threads.get(15));
    }
}
