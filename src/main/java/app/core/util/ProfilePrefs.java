/*
 * Keeps the user's profile as string, boolean and long prefs through AppUtils, with a default for
 * any key never saved. saveProfile takes a map keyed USER_ID, USER_NAME, USER_LOGO, FONT, COLOR
 * and optionally ALLOW_COMMENT and LAST_UPDATE, and writes each value to its pref. getProfileMap
 * builds a map with those same keys back from the prefs and adds the device id, app id, app
 * version and stored GCM token, so a map saved here can be read back in the same shape.
 */
package app.core.util;

import com.google.firebase.Timestamp;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ProfilePrefs {

    public static void saveProfileId(String id) {
        AppUtils.saveString("profile_id", id);
    }

    public static Map<String, Object> getProfileMap() {
        Map<String, Object> result = new HashMap<>();
        // Line breaks are stripped and the ends trimmed, so a stored "Sam\n " goes out as "Sam";
        // an unset name gives "".
        result.put("USER_NAME", AppUtils.getString("profile_name", "").replaceAll("\n", "").trim());
        result.put("USER_LOGO", getLogoUrl());
        result.put("USER_ID", getProfileId());
        result.put("FONT", AppUtils.getString("profile_font", "font2.otf"));
        result.put("COLOR", AppUtils.getString("profile_comment_color", "#000000"));
        result.put("ALLOW_COMMENT", isCommentAllowed());
        result.put("LAST_UPDATE", getLastUpdate());
        // UID and DEVICE_ID both carry the same Android id.
        result.put("UID", AppUtils.getAndroidId());
        result.put("DEVICE_ID", AppUtils.getAndroidId());
        result.put("APP_ID", "com.lornerex.images");
        result.put("APP_VER", "3.0.10");
        result.put("TOKEN", AppUtils.getString("GCM_TOKEN", "0"));
        return result;
    }

    /**
     * Returns the saved last_username_update time, or three days before now when none was saved:
     * at now = day 10 12:00 with no pref, the result is day 7 12:00.
     */
    public static Timestamp getLastUpdate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(Timestamp.now().toDate());
        calendar.add(Calendar.DATE, -3);
        // The pref holds epoch milliseconds, the form saveProfile writes.
        long timeInMillis = AppUtils.getLong("last_username_update", calendar.getTimeInMillis());
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return new Timestamp(calendar.getTime());
    }

    public static String getCommentColor() {
        return AppUtils.getString("profile_comment_color", "#000000");
    }

    public static String getFont() {
        return AppUtils.getString("profile_font", "font2.otf");
    }

    public static String getProfileId() {
        return AppUtils.getString("profile_id", "");
    }

    public static String getLogoUrl() {
        return AppUtils.getString("profile_logo", "https://firebasestorage.googleapis.com/v0/b/demo-bucket.example/o/profiles%2Fdef_account.png?alt=media&token=YOUR_STORAGE_TOKEN");
    }

    /**
     * True once any non-empty id has been saved; an empty or unset id counts as no profile.
     */
    public static boolean hasProfile() {
        return AppUtils.getString("profile_id", "").equals("") == false;
    }

    /**
     * Casts each entry to String, so a value of another type throws ClassCastException, and an
     * absent key saves null for that pref.
     */
    public static void saveProfile(Map<String, Object> data) {
        String id = (String) data.get("USER_ID");
        String name = (String) data.get("USER_NAME");
        String logo = (String) data.get("USER_LOGO");
        String font = (String) data.get("FONT");
        String color = (String) data.get("COLOR");
        AppUtils.saveString("profile_id", id);
        AppUtils.saveString("profile_name", name);
        AppUtils.saveString("profile_logo", logo);
        AppUtils.saveString("profile_font", font);
        AppUtils.saveString("profile_comment_color", color);
        // ALLOW_COMMENT and LAST_UPDATE change the prefs only when the map has the key, so older
        // values survive a map without them; their values must be a Boolean and a Timestamp.
        if (data.containsKey("ALLOW_COMMENT")) {
            boolean allow = (boolean) data.get("ALLOW_COMMENT");
            AppUtils.saveBoolean("allow_comment", allow);
        }
        if (data.containsKey("LAST_UPDATE")) {
            Timestamp lastUpdate = (Timestamp) data.get("LAST_UPDATE");
            Calendar cal = Calendar.getInstance();
            // The Timestamp is turned into epoch milliseconds, the unit getLastUpdate reads back.
            cal.setTime(lastUpdate.toDate());
            AppUtils.saveLong("last_username_update", cal.getTimeInMillis());
        }
    }

    /**
     * Comments count as allowed until a false has been saved.
     */
    public static boolean isCommentAllowed() {
        return AppUtils.getBoolean("allow_comment", true);
    }
}
