package app.core.db;

import app.core.model.Impressions;

import app.core.util.AppUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

/**
 * Counts ratings in slots 1 to 3. It moves this device's earlier rating out of its old slot and
 * into ratingSlot, so each device counts once.
 */
public final class ImpressionUpdater implements ValueEventListener {
    public final DatabaseReference store;
    public final int ratingSlot;

    public ImpressionUpdater(DatabaseReference collection, int newSlot) {
        store = collection;
        ratingSlot = newSlot;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // A non-empty snapshot means a record exists, so it is changed inside a transaction.
        // Otherwise a new record is written.
        if (snapshot.exists()) {
            // The device's previous slot is stored under "app_rating_17". 0 means it has not rated
            // yet, so nothing is taken away. It is read once, as the handler saves the new slot
            // there and the database may run the handler again.
            final int previousSlot = AppUtils.getInt("app_rating_" + String.valueOf(17), 0);
            store.runTransaction(new Transaction.Handler() {

                @Override
                public Transaction.Result doTransaction(MutableData transaction) {
                    Impressions impressions = transaction.getValue(Impressions.class);

                    // The transaction can run before the value is known locally, so a null value
                    // is committed unchanged.
                    if (impressions == null) {
                        // No stored impressions to update; leave the data as it is
                        return Transaction.success(transaction);
                    }

                    if (previousSlot == 1) {
                        // The count is guarded so it never goes below zero.
                        if (impressions.impression1 > 0)
                            impressions.impression1 -= 1;
                    } else if (previousSlot == 2) {
                        if (impressions.impression2 > 0)
                            impressions.impression2 -= 1;
                    } else if (previousSlot == 3) {
                        if (impressions.impression3 > 0)
                            impressions.impression3 -= 1;
                    }

                    // The new slot is saved before the counts are written. If the write fails, the
                    // local slot and the stored counts no longer match.
                    AppUtils.saveInt("app_rating_" + String.valueOf(17), ratingSlot);

                    switch (ratingSlot) {
                        case 1:
                            impressions.impression1++;
                            break;
                        case 2:
                            impressions.impression2++;
                            break;
                        case 3:
                            impressions.impression3++;
                            break;
                        // Slots other than 1 to 3 add nothing, but they are still saved as the
                        // device's rating.
                        default:
                            break;
                    }

                    transaction.setValue(impressions);
                    return Transaction.success(transaction);

                }

                @Override
                public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {

                }
            });
        } else {
            // Store a fresh impressions record
            // Writes a fresh Impressions object with no count added for ratingSlot. The slot is
            // passed only to LinkRepository.logImpressions.
            Impressions impressions = new Impressions();
            store.setValue(impressions);
            LinkRepository.logImpressions(ratingSlot);
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {

    }
}
