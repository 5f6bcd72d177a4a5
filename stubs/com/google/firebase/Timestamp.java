/*
 * Stand-in for com.google.firebase.Timestamp of the Firestore SDK, which no registry serves: a
 * point in time as the stand-in Firestore stores it in documents ("LAST_UPDATE", "CREATE_DATE").
 * Only the members the app calls.
 */
package com.google.firebase;

import java.util.Date;

public final class Timestamp {

    /**
     * Keeps milliseconds; the real Timestamp keeps nanoseconds.
     */
    private final long millis;

    public Timestamp(Date date) {
        millis = date.getTime();
    }

    public static Timestamp now() {
        return new Timestamp(new Date());
    }

    public Date toDate() {
        return new Date(millis);
    }
}
