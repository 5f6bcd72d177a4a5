package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v4 (play-services-analytics: the registry serves only its shell;
 * the classes are in play-services-analytics-impl, which is not served). Same public names as the
 * calls the app makes; hits go to logcat instead of a server.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleAnalytics(context);
        }
        return instance;
    }

    /**
     * Reads a tracker config xml (res/xml) with entries such as
     * {@code <string name="ga_trackingId">UA-1-1</string>}.
     */
    public Tracker newTracker(int configResId) {
        Map<String, String> config = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && name != null) {
                    config.put(name, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    name = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad tracker config " + configResId, e);
        }
        // Only ga_trackingId is used; the real tracker also applies other entries, such as
        // ga_sampleFrequency and ga_anonymizeIp.
        return new Tracker(config.get("ga_trackingId"));
    }
}
