package app.core.util;

import android.content.Context;
import android.os.Bundle;

import com.lornerex.images.UILApplication;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import d.e.b.a.b.c_2;
import d.e.b.a.b.d_2;
import d.e.b.a.b.f_2;
import d.e.b.a.b.g_2;
import d.e.b.a.b.i_2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends screen, error and event hits through the application's default tracker. Context and app
 * must be set first.
 */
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
     * Unlike the other methods here, this has no null check or catch, so it throws if app or
     * context is unset.
     */
    public static void trackScreen(String screen) {

        UILApplication uiApp = app;
        UILApplication.TrackerId trackerId = UILApplication.TrackerId.GLOBAL_TRACKER;
        i_2 t = uiApp.getDefaultTracker();
        c_2.a(context);
        c_2.a(context);

        // Sets the screen name on the tracker so the pageview hit below carries it.
        t.c("&cd", screen);

        // send one pageview hit.
        t.a(new g_2().a());

        Bundle bundle = new Bundle();
        bundle.putString("name", screen);
        FirebaseAnalytics.getInstance(context).logEvent("screen", bundle);
    }

    /**
     * Returns silently when app or context is missing. The message also goes to the Crashlytics
     * log before the tracker hit.
     */
    public static void trackError(String file, String className, String method, String message) {
        try {
            if (app == null) {
                return;
            }

            if (context == null) {
                return;
            }

            Crashlytics.log(file + " " + className + " " + method + " " + message);

            c_2.a(context);
            UILApplication uiApp = app;
            UILApplication.TrackerId trackerId = UILApplication.TrackerId.GLOBAL_TRACKER;
            i_2 t = uiApp.getDefaultTracker();
            f_2<d_2> b = new d_2();

            b.a("&ec", className);
            b.a("&ea", method);
            b.a("&el", message);

            t.a(b.a());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The event label is today's date, and value is sent both as the action and as the event
     * value.
     */
    public static void trackEvent(String screen, String category, int value) {
        try {
            if (app == null) {
                return;
            }


            if (context == null) {
                return;
            }

            c_2.a(context);
            UILApplication uiApp = app;
            UILApplication.TrackerId trackerId = UILApplication.TrackerId.GLOBAL_TRACKER;
            i_2 t = uiApp.getDefaultTracker();
            t.c("&cd", screen);

            SimpleDateFormat dateFormatter = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.US);
            String datetime = dateFormatter.format(new Date());

            f_2<d_2> b = new d_2();
            b.a("&ec", category);
            b.a("&el", datetime);
            b.a("&ea", Integer.toString(value));
            b.a("&ev", Long.toString(value));
            t.a(b.a());

            //Clear screen name
            t.c("&cd", null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
