/*
 * Hit builders put parameters into a map under Measurement Protocol keys, with each constructor
 * fixing the hit type "&t"; build() returns a copy, which Tracker merges over its own fields. In
 * this stub only set and build exist, unlike the library, whose builders have typed setters such
 * as setCategory.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the real HitBuilders (see GoogleAnalytics); keys follow the Measurement Protocol.
 */
public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder<T>> {
        private final Map<String, String> map = new HashMap<>();

        public final T set(String key, String value) {
            if (key != null) {
                map.put(key, value);
            }
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(map);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() {
            set("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() {
            set("&t", "event");
        }
    }
}
