package com.lornerex.images;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * What a device with Google Play services answers the splash's check. Robolectric's device has
 * neither Play services nor the Play Store installed, so the library would answer SERVICE_INVALID
 * and the splash would stop at the error dialog. Registered for every test and the start in
 * robolectric.properties; a test can set another status.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesShadow {
    /**
     * Static, so a test can set it before the screen checks.
     */
    public static int status = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    /**
     * Runs after each test, so a status set by one test doesn't carry into the next.
     */
    @Resetter
    public static void reset() {
        status = ConnectionResult.SUCCESS;
    }
}
