package app.core.db;

import app.core.model.Impressions;

import app.core.util.AppUtils;

import d.e.d.p.f_2;
import d.e.d.p.d_2;
import d.e.d.p.l;
import d.e.d.p.t;
import d.e.d.p.u;
import d.e.d.p.v;
import d.e.d.p.z.r0;
import d.e.d.p.z.y0.h_2;
import d.e.d.p.z.y0.m;
import d.e.d.p.z.y0.n;
import d.e.b.a.e.s.g_2;
import d.e.b.a.n.i_2;
import d.e.d.p.b0.q;

/**
 * Counts ratings in slots 1 to 3. It moves this device's earlier rating out of its old slot and
 * into ratingSlot, so each device counts once.
 */
public final class ImpressionUpdater implements v {
    public final f_2 store;
    public final int ratingSlot;

    public ImpressionUpdater(f_2 collection, int newSlot) {
        store = collection;
        ratingSlot = newSlot;
    }

    @Override
    public void a(d.e.d.p.a_2 snapshot) {
        // A non-empty snapshot means a record exists, so it is changed inside a transaction.
        // Otherwise a new record is written.
        if (!snapshot.a.c.isEmpty()) {
            store.a(new t() {

                @Override
                public u a(l transaction) {
                    Impressions impressions = d.e.d.p.z.y0.o.a_2.a(transaction.a().getValue(), Impressions.class);

                    // The transaction can run before the value is known locally, so a null value
                    // is committed unchanged.
                    if (impressions == null) {
                        // No stored impressions to update; leave the data as it is
                        return g_2.a(transaction);
                    }

                    // The device's previous slot is stored under "app_rating_17". 0 means it has
                    // not rated yet, so nothing is taken away.
                    int key = AppUtils.getInt2("app_rating_" + String.valueOf(17), 0);
                    if (key == 1) {
                        // The count is guarded so it never goes below zero.
                        if (impressions.impression1 > 0)
                            impressions.impression1 -= 1;
                    } else if (key == 2) {
                        if (impressions.impression2 > 0)
                            impressions.impression2 -= 1;
                    } else if (key == 3) {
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

                    r0.a(transaction.b, impressions);
                    Object plainValue = d.e.d.p.z.y0.o.a_2.d(impressions);
                    n.a(plainValue);
                    transaction.a.a(transaction.b, g_2.a(plainValue));
                    return g_2.a(transaction);

                }

                @Override
                public void a(d.e.d.p.b_2 error, boolean committed, d.e.d.p.a_2 currentData) {

                }
            });
        } else {
            // Store a fresh impressions record
            f_2 reference = store;
            // Writes a fresh Impressions object with no count added for ratingSlot. The slot is
            // passed only to LinkRepository.logImpressions.
            Impressions impressions = new Impressions();
            d.e.d.p.b0.n priority = q.a(reference.b, (Object) null);
            n.a(reference.b);
            r0.a(reference.b, impressions);
            Object plainValue = d.e.d.p.z.y0.o.a_2.b(impressions);
            n.a(plainValue);
            d.e.d.p.b0.n node = g_2.a(plainValue, priority);
            h_2 completion = m.a((f_2.a_2) null);
            reference.a.b(new d_2(reference, node, completion));
            i_2 task = (i_2) completion.a;
            LinkRepository.logImpressions(ratingSlot);
        }
    }

    @Override
    public void a(d.e.d.p.b_2 error) {

    }
}
