/*
 * Round-trips annotated fields through PrefsBinder's four paths: SharedPreferences, saved instance
 * state Bundles, extras Bundles, and namespaced preference keys. Target covers boolean, int, long,
 * float, String and two List fields, plus a PrefKey field that the tests expect to travel only by
 * Bundle. Spaced covers class and instance namespaces. filled and assertFilled are the fixture
 * pair each round trip is compared against.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.prefs.annotation.PrefBinding;
import app.prefs.annotation.PrefKey;
import app.prefs.annotation.PrefTyped;
import app.prefs.annotation.PrefValue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsBinderTest {

    /**
     * title starts as "default" so that loadExtras can be seen leaving fields without an extra
     * untouched.
     */
    public static class Target {
        @PrefBinding public boolean flag;
        @PrefBinding public int count;
        @PrefBinding public long time;
        @PrefBinding public float ratio;
        @PrefBinding(key = "name") public String title = "default";
        @PrefTyped(genericType = String.class) public List<String> tags;
        // A raw list: only genericType tells the binder its elements are Integers.
        @PrefValue(value = "sizes", genericType = Integer.class) public List sizes;
        /**
         * Expected to be skipped by the preference paths, reading back as 0, yet restored from
         * Bundles.
         */
        @PrefKey(key = "page") public int page;
    }

    public static class Spaced {
        public String owner;
        /**
         * color is keyed under ".settings" plus the value of owner; otherColor is keyed under its
         * class namespace only.
         */
        @PrefBinding(key = "color", classNS = ".settings", instanceNSField = "owner") public String color;
        @PrefBinding(key = "color", classNS = "com.example.Other") public String otherColor;
    }

    /**
     * One preferences file, "binder", backs both preference tests.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("binder", Context.MODE_PRIVATE);
    }

    static Target filled() {
        Target t = new Target();
        t.flag = true;
        t.count = 7;
        // 1L << 40 is 1099511627776, beyond int range, so the long must keep all its bits; 0.5f is
        // exact in float, hence the zero delta below.
        t.time = 1L << 40;
        t.ratio = 0.5f;
        t.title = "Folder";
        t.tags = Arrays.asList("a", "b");
        t.sizes = Arrays.asList(3, 4);
        t.page = 2;
        return t;
    }

    /**
     * page is left out because its expected value differs by path: 0 after preferences, 2 after a
     * Bundle.
     */
    static void assertFilled(Target t) {
        assertEquals(true, t.flag);
        assertEquals(7, t.count);
        assertEquals(1L << 40, t.time);
        assertEquals(0.5f, t.ratio, 0f);
        assertEquals("Folder", t.title);
        assertEquals(Arrays.asList("a", "b"), t.tags);
        assertEquals(Arrays.asList(3, 4), t.sizes);
    }

    @Test
    public void savesAndReloadsEachTypeThroughPreferences() {
        SharedPreferences prefs = prefs();
        PrefsBinder.savePreferences(filled(), prefs);

        // Keys: the annotation's, else the field's name; a PrefKey field is no preference.
        assertEquals("Folder", prefs.getString("name", null));
        assertEquals(7, prefs.getInt("count", 0));
        // page has no preference key at all, not merely a default value.
        assertFalse(prefs.contains("page"));

        Target loaded = new Target();
        PrefsBinder.loadPreferences(loaded, prefs);
        assertFilled(loaded);
        assertEquals(0, loaded.page);
    }

    @Test
    public void savesAndRestoresEachTypeThroughInstanceState() {
        Bundle state = new Bundle();
        PrefsBinder.saveInstanceState(filled(), state);

        Target restored = new Target();
        PrefsBinder.restoreInstanceState(restored, state);
        assertFilled(restored);
        assertEquals(2, restored.page);
    }

    @Test
    public void loadsExtrasByKeyAndKeepsTheRest() {
        Bundle extras = new Bundle();
        // Only page and flag are given; title must keep "default".
        extras.putInt("page", 3);
        extras.putBoolean("flag", true);

        Target t = new Target();
        PrefsBinder.loadExtras(t, extras);
        assertEquals(3, t.page);
        assertEquals(true, t.flag);
        assertEquals("default", t.title);
    }

    @Test
    public void keysGoUnderClassAndInstanceNamespaces() throws IllegalAccessException {
        SharedPreferences prefs = prefs();
        Spaced first = new Spaced();
        first.owner = "u1";
        first.color = "red";
        first.otherColor = "blue";
        PrefsBinder.savePreferences(first, prefs);

        // For owner "u1", ".settings" yields "settings.u1.color", and "com.example.Other" yields
        // "com.example.Other.color"; plain "color" is never written.
        assertEquals("red", prefs.getString("settings.u1.color", null));
        assertEquals("blue", prefs.getString("com.example.Other.color", null));
        assertFalse(prefs.contains("color"));

        // Another instance namespace holds nothing yet: its field keeps its value.
        Spaced second = new Spaced();
        // otherColor has no instance namespace, so it reads the "com.example.Other.color" key
        // saved by the first instance and gets "blue".
        second.owner = "u2";
        PrefsBinder.loadPreferences(Spaced.class, second, prefs);
        assertNull(second.color);
        assertEquals("blue", second.otherColor);
    }
}
