/*
 * Checks that StringBatcher, a process-wide singleton, keeps added ids in pending, drops a
 * repeated one and marks them seen in the database ten at a time.
 */
package app.batch;

import static org.junit.Assert.assertEquals;

import app.core.db.LinkRepository;

import com.lornerex.images.SplashActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Seen image ids reach the database ten at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class StringBatcherTest {

    @Test
    public void valuesAreHandedOnInTens() throws Exception {
        String[] ids = new String[12];
        for (int id = 1; id <= 12; id++) {
            ids[id - 1] = String.valueOf(id);
        }
        // Twelve content rows, all unseen until the batcher writes.
        SplashActivityTest.addContent(ids);

        StringBatcher batcher = StringBatcher.getInstance();
        // The batcher is process-wide: lists shown by earlier tests in this JVM leave ids in it.
        batcher.pending.clear();
        for (int id = 1; id <= 9; id++) {
            batcher.add(String.valueOf(id));
        }
        // A repeated id is not queued, so pending stays at nine.
        batcher.add("9");
        assertEquals(9, batcher.pending.size());
        assertEquals(12, unseen());
        batcher.add("10");
        batcher.add("11");
        // The tenth distinct id sends the batch and leaves only 11 pending.
        assertEquals(1, batcher.pending.size());
        // The write finishes later: poll up to 100 times at 50 ms, running main-looper tasks,
        // until only 11 and 12 are unseen.
        for (int tries = 0; tries < 100 && unseen() > 2; tries++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, unseen());
    }

    private static int unseen() {
        return LinkRepository.getUnseenRandomLinks("20").size();
    }
}
