/*
 * Each overload joins its message and extra value into one verbose line, with a space before
 * numbers and ": " before an error text, or hands the exception to Log.v so its stack trace is
 * logged. Exceptions raised while logging are swallowed or printed and never reach the caller.
 */
package app.core.util;

import android.util.Log;

import app.core.AppConstants;

/**
 * Logs to verbose only when AppConstants.LOG_ENABLED is set. Every overload uses the same tag.
 */
public class DebugLog {

    public static void logVerbose(String msg) {
        try {
            if (AppConstants.LOG_ENABLED)
                Log.v("com.lornerex.images", msg);
        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * The flag is checked before the try here, unlike most overloads, but the outcome is the same:
     * nothing is built when logging is off.
     */
    public static void logVerbose(String msg, String err) {
        if (AppConstants.LOG_ENABLED) {
            try {
                Log.v("com.lornerex.images", msg + ": " + err);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Passing the exception as the third argument makes Log print its stack trace along with the
     * message.
     */
    public static void logVerbose(String msg, Exception err) {
        try {

            if (AppConstants.LOG_ENABLED) {
                Log.v("com.lornerex.images", msg, err);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static void logVerbose(String msg, long value) {
        try {

            if (AppConstants.LOG_ENABLED)
                Log.v("com.lornerex.images", msg + " "
                        + Long.toString(value));
        } catch (Exception e) {
            // ignore
        }

    }

    public static void logVerbose(String msg, float value) {
        try {

            if (AppConstants.LOG_ENABLED)
                Log.v("com.lornerex.images", msg + " "
                        + Float.toString(value));
        } catch (Exception e) {
            // ignore
        }

    }

    public static void logVerbose(String msg, int value) {
        try {
            if (AppConstants.LOG_ENABLED)
                Log.v("com.lornerex.images", msg + " "
                        + Integer.toString(value));
        } catch (Exception e) {
            // ignore
        }

    }
}
