/*
 * Sends analytics hits through the Google Analytics tracker held by the stored application object,
 * adding a Firebase Analytics event for screens and a Crashlytics log line for errors. setApp and
 * setContext must run first: the error and event methods return silently without them, while
 * trackScreen has no such check. Event hits carry their values in hit parameters: &ec for
 * category, &ea for action, &el for label and &ev for value, with &cd as the screen name.
 */
package app.core.util;

import android.content.Context;
import android.os.Bundle;

import com.lornerex.images.UILApplication;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AnalyticsTracker {

    public static Context context;
    public static UILApplication app;

    public static void setContext(Context con) {
        context = con;
    }

    public static void setApp(UILApplication uiApp) {
        app = uiApp;
    }

    /**
     * The screen name stays set on the shared tracker afterwards, so later hits from it carry that
     * name until &cd is reset. Exceptions here reach the caller.
     */
    public static void trackScreen(String screen) {

        Tracker t = app.getDefaultTracker();
        GoogleAnalytics.getInstance(context);

        t.set("&cd", screen);

        // send one pageview hit.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        Bundle bundle = new Bundle();
        bundle.putString("name", screen);
        FirebaseAnalytics.getInstance(context).logEvent("screen", bundle);
    }

    public static void trackError(String file, String className, String method, String message) {
        try {
            if (app == null) {
                return;
            }

            if (context == null) {
                return;
            }

            // The file argument goes only into this Crashlytics line; the event hit carries the
            // class, method and message.
            Crashlytics.log(file + " " + className + " " + method + " " + message);

            GoogleAnalytics.getInstance(context);
            Tracker t = app.getDefaultTracker();
            HitBuilders.HitBuilder<HitBuilders.EventBuilder> b = new HitBuilders.EventBuilder();

            b.set("&ec", className);
            b.set("&ea", method);
            b.set("&el", message);

            t.send(b.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void trackEvent(String screen, String category, int value) {
        try {
            if (app == null) {
                return;
            }


            if (context == null) {
                return;
            }

            GoogleAnalytics.getInstance(context);
            Tracker t = app.getDefaultTracker();
            t.set("&cd", screen);

            // The label is today's date in year-month-day form, and the int is sent both as action
            // text and as numeric value, so 3 gives action "3" and value 3.
            SimpleDateFormat dateFormatter = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.US);
            String datetime = dateFormatter.format(new Date());

            HitBuilders.HitBuilder<HitBuilders.EventBuilder> b = new HitBuilders.EventBuilder();
            b.set("&ec", category);
            b.set("&el", datetime);
            b.set("&ea", Integer.toString(value));
            b.set("&ev", Long.toString(value));
            t.send(b.build());

            //Clear screen name
            t.set("&cd", null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * An event on a screen with the action's name and the item it was done on as the label, for
     * example a share of image 42 in a category list.
     */
    public static void trackEvent(String screen, String category, String action, String label) {
        try {
            if (app == null || context == null) {
                return;
            }
            Tracker t = app.getDefaultTracker();
            t.set("&cd", screen);
            t.send(new HitBuilders.EventBuilder().set("&ec", category).set("&ea", action).set("&el", label).build());
            // Clearing &cd keeps this screen name off hits sent later through the same tracker.
            t.set("&cd", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
