package app.core.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import app.core.model.Impressions;
import app.core.util.AppUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A rating reaches the Realtime Database node of this app's impressions, and a device that rates
 * again moves its one count to the new slot.
 */
@RunWith(RobolectricTestRunner.class)
public class ImpressionUpdaterTest {

    @Test
    public void aRatingIsCountedOncePerDevice() {
        // The device's first rating adds one to slot 2 and is kept under app_rating_17 so a later
        // rating can take it away.
        LinkRepository.logImpressions(2);
        shadowOf(Looper.getMainLooper()).idle();
        Impressions impressions = read();
        assertEquals(0, impressions.impression1);
        assertEquals(1, impressions.impression2);
        assertEquals(2, AppUtils.getInt("app_rating_17", 0));

        // Rating again moves the one count: slot 2 drops back to 0 and slot 3 goes to 1.
        LinkRepository.logImpressions(3);
        shadowOf(Looper.getMainLooper()).idle();
        impressions = read();
        assertEquals(0, impressions.impression2);
        assertEquals(1, impressions.impression3);
    }

    @Test
    public void aTransactionRunAgainStillTakesTheEarlierRatingAway() {
        LinkRepository.logImpressions(2);
        shadowOf(Looper.getMainLooper()).idle();
        LinkRepository.logImpressions(3);
        // the read, which queues the transaction
        shadowOf(Looper.getMainLooper()).runOneTask();
        // the transaction's first run, which the database turns down as another device rated 1
        // meanwhile; it then runs the handler again on the value it holds
        ((Message) ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages")).getCallback().run();
        // These counts differ from what the first run saw, so the database turns that run down and
        // calls the handler again with them. The rerun must still take the device's earlier 2
        // away, leaving 1, 0 and 1.
        Impressions server = new Impressions();
        server.impression1 = 1;
        server.impression2 = 1;
        FirebaseDatabase.getInstance().getReference().child("all_impressions/com_lornerex_images/v17").setValue(server);
        shadowOf(Looper.getMainLooper()).idle();
        Impressions impressions = read();
        assertEquals(1, impressions.impression1);
        assertEquals(0, impressions.impression2);
        assertEquals(1, impressions.impression3);
    }

    // the stand-in's node read back through a transaction that changes nothing
    private static Impressions read() {
        // A one-slot array lets the anonymous handler hand its value out; it is filled only once
        // the looper has idled.
        Impressions[] value = new Impressions[1];
        FirebaseDatabase.getInstance().getReference().child("all_impressions/com_lornerex_images/v17")
                .runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData currentData) {
                        value[0] = currentData.getValue(Impressions.class);
                        // The data goes back unchanged, so reading the counts never alters them.
                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }
}
