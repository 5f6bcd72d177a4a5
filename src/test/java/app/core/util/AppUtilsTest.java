/*
 * Runs the AppUtils config appliers on the JSON the app ships as a raw resource, then its time,
 * image-link and counter helpers, reading each result back through the typed preference getters.
 * shippedConfig parses the resource afresh on each call, so a test can change its copy before
 * applying it. Two of the appliers stop at the first missing or malformed field, and these tests
 * pin that point by which keys after it stay unset.
 */
package app.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lornerex.images.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Scanner;

/**
 * The config the app ships and the server sends, the time arithmetic, image links and counters.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private JSONObject shippedConfig() throws Exception {
        try (InputStream in = context.getResources().openRawResource(R.raw.s)) {
            // The \\A delimiter makes next() return the whole stream as a single token.
            return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
    }

    @Test
    public void theShippedConfigIsAppliedWhole() throws Exception {
        // Keys from across the file are checked, so stopping partway through would show up as a
        // default.
        AppUtils.applyCatsConfig(shippedConfig());
        assertEquals(118, AppUtils.getInt("remote_dbv", 0));
        assertEquals(1, AppUtils.getLong("cats_version", 0));
        assertEquals(5, AppUtils.getInt("ad_click", 0));
        assertEquals("180", AppUtils.getString("wait_between_update", null));
        assertEquals("20", AppUtils.getString("more_limit", null));
        assertTrue(AppUtils.getBoolean("help_updated", false));
        assertTrue(AppUtils.getBoolean("show_thum", false));
        assertEquals("", AppUtils.getString("startup_img", null));
    }

    @Test
    public void serverConfigStopsAtAMissingFieldButItsLastBlocksStandAlone() throws Exception {
        JSONObject config = shippedConfig();
        AppUtils.applyServerConfig(config);
        // the same help version again is no update
        config.put("show_thum", "yes");
        config.put("startup_img", "img/start");
        // Applied a second time with the same help version, help_updated is false, while show_thum
        // "yes" and the new startup_img are stored.
        AppUtils.applyServerConfig(config);
        assertFalse(AppUtils.getBoolean("help_updated", true));
        assertTrue(AppUtils.getBoolean("show_thum", false));
        assertEquals("img/start", AppUtils.getString("startup_img", null));

        // With feeling removed, the fields after it in its block, such as images_limit, keep "20".
        // update_title, in a later block, is still applied.
        config.remove("feeling");
        config.put("update_title", "new title");
        config.put("images_limit", "99");
        AppUtils.applyServerConfig(config);
        assertEquals("new title", AppUtils.getString("update_title", null));
        assertEquals("20", AppUtils.getString("images_limit", null));
    }

    @Test
    public void adConfigStopsAtTheFirstBadNumber() throws Exception {
        JSONObject config = shippedConfig();
        config.put("admob_banner_size", "2");
        config.put("ad_move", "x");
        // admob_banner_size "2" is stored as an int and show_ad_during_manual_update is written.
        // The bad ad_move then stops the rest, so ad_click is never written and its -1 default
        // reads back.
        AppUtils.applyAdJsonConfig(config);
        assertEquals(2, AppUtils.getInt("admob_banner_size", 0));
        assertEquals("0", AppUtils.getString("show_ad_during_manual_update", null));
        assertEquals(-1, AppUtils.getInt("ad_click", -1));
    }

    @Test
    public void daysHoursAndMinutesAreWholeUnitsSinceATime() {
        // When no update time has been saved, it reads as 24 hours.
        assertEquals(24, AppUtils.hoursSinceLastUpdate());
        long now = System.currentTimeMillis();
        // 3 hours and 1 minute ago counts as 3 whole hours.
        AppUtils.saveLong("last_update_time", now - 3 * 3600_000L - 60_000L);
        assertEquals(3, AppUtils.hoursSinceLastUpdate());

        // 2 days, 5 hours and 30 seconds ago gives 2 days, 53 hours and 3180 minutes, and a YEAR
        // field gives 2, the same as the day count.
        long time = now - (2 * 24 + 5) * 3600_000L - 30_000L;
        assertEquals(2, AppUtils.elapsedTime(time, Calendar.DAY_OF_MONTH));
        assertEquals(53, AppUtils.elapsedTime(time, Calendar.HOUR));
        assertEquals(53 * 60, AppUtils.elapsedTime(time, Calendar.MINUTE));
        assertEquals(2, AppUtils.elapsedTime(time, Calendar.YEAR));
        // A key that was never saved reads as about now, so well under a second has passed.
        assertTrue(AppUtils.millisSince("never_saved") < 1000);
    }

    @Test
    public void imageLinksResolveToTheImageHostOrToFlickr() {
        assertEquals("http://photouser@localhost:8080/fly.img/1/101.jpg", AppUtils.resolveImageUrl("mq.cf.img/1/101"));
        // The sc1 short form maps to a farm1 host with the same path and .jpg appended.
        assertEquals("http://farm1.staticflickr.com/123/456_abc.jpg", AppUtils.resolveImageUrl("sc1.sf.com/123/456_abc"));
    }

    @Test
    public void aCounterCyclesFromOneToItsMaximum() {
        // The first call gives 2, then 3, and at the maximum of 3 the counter wraps to 1.
        assertEquals(2, AppUtils.incrementCounter("c", 3));
        assertEquals(3, AppUtils.incrementCounter("c", 3));
        assertEquals(1, AppUtils.incrementCounter("c", 3));
        assertEquals("frg_2", AppUtils.getFragmentTag());
    }
}
