package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served), one per
 * FirebaseApp. A key answers with its activated value, else its default (from the
 * {@code <defaultsMap><entry><key/><value/></entry>} xml the app sets), else 0, "" or false. The
 * values the server would send are the ones a test puts with putServerValueForTest;
 * fetchAndActivate activates them. Only the members the app calls.
 */
public class FirebaseRemoteConfig {
    private static final Map<FirebaseApp, FirebaseRemoteConfig> instances = new IdentityHashMap<>();

    final Context context;
    final Map<String, String> defaults = new HashMap<>();
    final Map<String, String> server = new HashMap<>();
    final Map<String, String> active = new HashMap<>();

    FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseRemoteConfig instance = instances.get(app);
        if (instance == null) {
            instance = new FirebaseRemoteConfig(app.getApplicationContext());
            instances.put(app, instance);
        }
        return instance;
    }

    // the in-process config fetches nothing, so a fetch interval changes nothing
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return complete(null);
    }

    public synchronized void setDefaults(int resourceId) {
        defaults.clear();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad defaults xml " + resourceId, e);
        }
    }

    /**
     * The result says whether activating changed any value.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        boolean changed = !active.equals(server);
        active.clear();
        active.putAll(server);
        return complete(changed);
    }

    /**
     * Stand-in only: a value the server holds for the key, until the next fetchAndActivate.
     */
    public synchronized void putServerValueForTest(String key, String value) {
        server.put(key, value);
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Only "1" or "true" in any case reads as true here; Firebase also accepts "t", "yes", "y" and
     * "on", which this stub reads as false.
     */
    public boolean getBoolean(String key) {
        String value = getString(key);
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    private static <T> Task<T> complete(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> source.setResult(result));
        return source.getTask();
    }
}
