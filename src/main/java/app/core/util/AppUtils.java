/*
 * Static helpers over the app's default SharedPreferences, read and written through the context
 * given to setContext, which the preference, network, asset and device helpers need. The apply*
 * methods copy remote settings, from a Firebase Remote Config or a server JSON object, into those
 * preferences and chain into each other: applyFeatureConfig calls applyAdConfig and
 * applyRemoteConfig, and applyCatsConfig calls applyAdJsonConfig and applyServerConfig. Other
 * helpers measure time since stored timestamps, cycle a stored counter, build image paths and
 * URLs, assemble a device report, label numeric action and category codes, and pick tint colours.
 */
package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.lornerex.images.R;

import app.ads.ui.TextItemViewHolder;
import app.config.UrlConstants;
import app.core.db.LinkRepository;
import app.items.ServerConfig;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AppUtils {

    /**
     * Shared by every preference helper below; it stays null until setContext runs, and the save
     * and get methods do not check for that.
     */
    public static Context context;

    public static void setContext(Context con) {
        context = con;
    }


    /**
     * Writes one value and commits synchronously, so the value is on disk when the call returns;
     * saveInt, saveString and saveBoolean follow the same pattern.
     */
    public static void saveLong(String key, long value) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void saveInt(String key, int value) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * Reads last_update_time, which defaults to exactly one day before now, so a key never saved
     * gives 24. Division truncates: a save 90 minutes ago gives a difference of 5,400,000 ms and
     * returns 1. The day and minute counts, and the minutes left out of 180, are only logged.
     */
    public static long hoursSinceLastUpdate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        long lastUpdate = AppUtils.getLong("last_update_time",
                cal.getTimeInMillis());
        Calendar todayCal = Calendar.getInstance();
        long now = todayCal.getTimeInMillis();

        long diff = now - lastUpdate;
        long beforeDays = diff / (24 * 60 * 60 * 1000);
        long beforeHours = diff / (60 * 60 * 1000);
        long beforeMins = diff / 1000 / 60;

        DebugLog.logVerbose("Last update before: "
                + Long.toString(beforeDays));
        DebugLog.logVerbose("Last update before hh: "
                + Long.toString(beforeHours));
        DebugLog.logVerbose("Last update before mm: "
                + Long.toString(beforeMins));
        DebugLog.logVerbose("Last update mm remain: "
                + Long.toString(180 - beforeMins));


        return beforeHours;
    }

    /**
     * Tags run frg_2 up to frg_100, then frg_1, because the counter starts at 1 and is incremented
     * before use; after 100 calls a tag repeats.
     */
    public static String getFragmentTag() {
        int rndIdx = incrementCounter("tag", 100);
        return "frg_" + Integer.toString(rndIdx);
    }

    /**
     * Returns false when no context is set, when there is no active network or when any call
     * throws; true only if the active network is both available and connected.
     */
    public static boolean isNetworkAvailable() {
        boolean isAvailable = false;
        try {
            if (context == null) {
                DebugLog.logVerbose("con is NULL");
                return false;
            }

            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getActiveNetworkInfo() != null
                    && conMgr.getActiveNetworkInfo().isAvailable()
                    && conMgr.getActiveNetworkInfo().isConnected()) {
                isAvailable = true;
            }
        } catch (Exception ex) {
            //ignore
        }
        return isAvailable;
    }

    /**
     * Like the other getters, returns defaultValue when the key has never been saved; reading a
     * key that was saved under a different type throws ClassCastException.
     */
    public static long getLong(String key, long defaultValue) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPref.getLong(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPref.getInt(key, defaultValue);
    }



    public static void saveString(String key, String value) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Keys are saved in order inside one try, so an exception stops the remaining ones while
     * earlier saves stay committed. get_started_url receives the help_url value, and
     * SHOW_IMAGES_RANDOMLY is true only for the number 1; any other number gives false.
     */
    public static void applyRemoteConfig(FirebaseRemoteConfig config) {
        try {
            saveString("giphy_api_key", config.getString("giphy_api_key"));

            saveString("contact_us_email", config.getString("contact_us_email"));
            saveString("help_url", config.getString("help_url"));
            saveString("get_started_url", config.getString("help_url"));//Get started is same as help url

            saveBoolean("SHOW_IMAGES_RANDOMLY", config.getLong("SHOW_IMAGES_RANDOMLY") == 1);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPref.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(key, defaultValue);
    }

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }


    /**
     * The minus sign is dropped, so -42 and 42 name the same file. With folder "cats" and ext
     * ".jpg" the result is the public Pictures directory path followed by /cats/42.jpg. mkdirs
     * creates the folder first, and the path is returned whether or not creation succeeded.
     */
    public static String buildImagePath(int number, String folder, String ext) {
        String img_name = String.valueOf(number).replace("-", "");
        File fol = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File dir = new File(fol.getAbsolutePath() + "/" + folder + "/");
        dir.mkdirs();


        return fol.getAbsolutePath() + "/"
                + folder + "/" + img_name + ext;
    }

    /**
     * Every key before the help_version block is read inside the outer try: a missing key
     * (JSONException) or non-numeric dbv, curr_app_ver or memory_lru (NumberFormatException) stops
     * all later saves, while those already made stay. The help_version, show_thum and startup_img
     * blocks each have their own try, so one of them failing does not skip the others.
     */
    public static void applyServerConfig(JSONObject config) {
        try {

            AppUtils.saveString("allow_manual_update",
                    config.getString("allow_manual_update"));
            AppUtils.saveString(
                    "facebook_page",
                    config.getString("facebook_page"));
            AppUtils.saveString(
                    "wait_between_update",
                    config.getString("wait_between_update"));
            AppUtils.saveString("fliker_api_key",
                    config.getString("fliker_api_key"));
            AppUtils.saveInt("remote_dbv", Integer.parseInt(config.getString("dbv")));
            AppUtils.saveString("contact_us_email",
                    config.getString("contact_us_email"));
            AppUtils.saveString("help_url", config.getString("help_url"));
            AppUtils.saveString("get_started_url", config.getString("help_url"));//Get started is same as help url


            AppUtils.saveString("update_title", config.getString("update_title"));
            AppUtils.saveString("update_message", config.getString("update_message"));

            AppUtils.saveString("feeling", config.getString("feeling"));
            AppUtils.saveString("share_app_with_friend_msg", config.getString("share_app_with_friend_msg"));
            AppUtils.saveString("help_you_to_use_the_app_title", config.getString("help_you_to_use_the_app_title"));
            AppUtils.saveString("help_you_to_use_the_app_msg", config.getString("help_you_to_use_the_app_msg"));
            AppUtils.saveString("feedback_title", config.getString("feedback_title"));
            AppUtils.saveString("feedback_msg", config.getString("feedback_msg"));

            AppUtils.saveString("feedback2_title", config.getString("feedback2_title"));
            AppUtils.saveString("feedback2_msg", config.getString("feedback2_msg"));
            AppUtils.saveString("images_msg", config.getString("images_msg"));


            AppUtils.saveString("curr_app_ver_url", config.getString("curr_app_ver_url"));
            AppUtils.saveString("curr_app_msg", config.getString("curr_app_msg"));
            AppUtils.saveInt("curr_app_ver", Integer.parseInt(config.getString("curr_app_ver")));
            AppUtils.saveInt("memory_lru", Integer.parseInt(config.getString("memory_lru")));

            AppUtils.saveString("images_limit", config.getString("images_limit"));
            AppUtils.saveString("feed_limit", config.getString("feed_limit"));
            AppUtils.saveString("more_limit", config.getString("more_limit"));


            try {
                // help_updated is true whenever the server version differs from the stored one (0
                // if never saved), so the first sync with version 3 sets it true; the version is
                // then stored, so the next sync with 3 sets it false.
                int oldVersion = AppUtils.getInt("help_version", 0);
                int serverVersion = Integer.parseInt(config.getString("help_version"));
                AppUtils.saveBoolean("help_updated", oldVersion != serverVersion);

                AppUtils.saveInt("help_version", serverVersion);
            } catch (Exception ex){
                ex.printStackTrace();
            }

            try {
                // Only the value 1 stores true; any other number stores false.
                boolean showThum = config.getInt("show_thum") == 1;
                AppUtils.saveBoolean("show_thum", showThum);

            } catch (Exception ex){
                ex.printStackTrace();
            }
            try {
                String url = config.getString("startup_img");
                AppUtils.saveString("startup_img", url);
            } catch (Exception ex){
                ex.printStackTrace();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stores the moment that many days from now, in epoch milliseconds; a negative count stores a
     * past time, and Calendar.add carries across month and year boundaries.
     */
    public static void saveDateAfterDays(String key, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        saveLong(key, calendar.getTimeInMillis());
    }

    /**
     * applyAdConfig catches its own errors, so a failure there does not stop this method; a
     * failure in any of this method's own reads silently skips the rest, including the final
     * applyRemoteConfig. Long values are narrowed with (int), which keeps only the low 32 bits.
     */
    public static void applyFeatureConfig(FirebaseRemoteConfig config) {

        try {
            AppUtils.saveBoolean("show_comments", config.getBoolean("show_comments"));
            applyAdConfig(config);
            AppUtils.saveInt("splash_image", (int) config.getLong("splash_image"));
            AppUtils.saveBoolean("show_gif", config.getLong("show_gif") == 1);

            AppUtils.saveInt("more_apps_version", (int) config.getLong("more_apps_version"));
            AppUtils.saveString("more_apps_url", config.getString("more_apps_url"));

            AppUtils.saveString("show_welcome", config.getString("show_welcome"));
            applyRemoteConfig(config);
        } catch (Exception ex){
            //Ignore
        }
    }

    /**
     * Counts stored as strings keep the number's decimal text, so 3 becomes "3"; the four status
     * flags are true only for 1. Keys are saved in order inside one try, so an exception leaves
     * the later keys unchanged.
     */
    public static void applyAdConfig(FirebaseRemoteConfig config) {
        try {
            AppUtils.saveString("max_full_ads_count", String.valueOf(config.getLong("max_full_ads_count")));
            AppUtils.saveInt("admob_banner_size", (int) config.getLong("admob_banner_size"));
            AppUtils.saveString("show_ad_at_start_up", String.valueOf(config.getLong("show_ad_at_start_up")));
            AppUtils.saveString("show_ad_during_manual_update", String.valueOf(config.getLong("show_ad_during_manual_update")));
            AppUtils.saveInt("banner_type", (int) config.getLong("banner_type"));
            AppUtils.saveInt("native_type", (int) config.getLong("native_type"));
            AppUtils.saveInt("NATIVE_START_AT", (int) config.getLong("NATIVE_START_AT"));
            AppUtils.saveInt("ADS_INCREAMENT", (int) config.getLong("ADS_INCREAMENT"));
            AppUtils.saveInt("NUMBER_OF_ADVANCED_ADS", (int) config.getLong("NUMBER_OF_ADVANCED_ADS"));


            AppUtils.saveBoolean("banner_status", config.getLong("banner_status") == 1);
            AppUtils.saveBoolean("full_status", config.getLong("full_status") == 1);
            AppUtils.saveBoolean("native_status", config.getLong("native_status") == 1);
            AppUtils.saveBoolean("start_full_status", config.getLong("start_full_status") == 1);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keeps only entry names that contain a dot, so names without an extension, such as
     * subfolders, are skipped, and nothing is listed recursively. An IOException from listing
     * returns an empty list.
     */
    public static List<String> listAssetImages(String folder) {
        List<String> list = new ArrayList<>();
        try {

            String[] files = context.getAssets().list(folder);

            for (String file : files) {
                if (file.contains(".")) {
                    list.add(file);
                }
            }

        } catch (IOException ex) {

        }
        return list;
    }

    /**
     * Order: dbv and cats_version first, then the ad settings, the more-apps settings and finally
     * applyServerConfig, which writes remote_dbv again from the same dbv. applyAdJsonConfig and
     * applyServerConfig catch their own errors; an error in this method's own steps silently skips
     * every later step.
     */
    public static void applyCatsConfig(JSONObject json) {
        try {
            saveInt("remote_dbv", Integer.parseInt(json.getString("dbv")));

            saveLong("cats_version", Long.parseLong(json.getString("cats_version")));


            applyAdJsonConfig(json);
            saveInt(
                    "more_apps_version",
                    Integer.parseInt(json
                            .getString("more_apps_version")));
            saveString("more_apps_url", json.getString("more_apps_url"));
            applyServerConfig(json);

        } catch (Exception ex) {
            //Ignore
        }
    }

    // Builds an ad request with the known test devices registered
    public static AdRequest buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("A06C937F192C0519F7118979C0B0CC7A");
        builder.addTestDevice("0619C958CBC1ED816F32CDE869A7ABE6");
        builder.addTestDevice("BC371E5BD3ECDCF0A613E1BA3BC53143");
        builder.addTestDevice("F7837C3C2834E2A4E6D1666FFCF668B4");
        builder.addTestDevice("BC371E5BD3ECDCF0A613E1BA3BC53143");
        builder.addTestDevice("6D362709F36DEBDAACDBF7A3957E32A1");
        builder.addTestDevice("779516AAAE37919F804E92E022D11D40");
        builder.addTestDevice("71E58FC44DB6F6D135CCB438F7212592");
        builder.addTestDevice("779516AAAE37919F804E92E022D11D40");
        builder.addTestDevice("314555203AF7BBF8A3F6EF2FFF4CE80E");
        builder.addTestDevice("08BB40619B35B408BD462C3BB1783479");
        builder.addTestDevice("A5E4FF636888EAF01191F926A1219E88");
        builder.addTestDevice("02F3938A03FA5E9C328ADF2C76ED2AF8");
        builder.addTestDevice("314555203AF7BBF8A3F6EF2FFF4CE80E");
        builder.addTestDevice("7E1F9E5F4366FB63CB48918D2AF89292");
        builder.addTestDevice("08BB40619B35B408BD462C3BB1783479");
        builder.addTestDevice("8853FD704D86A045809E2904EF401007");
        builder.addTestDevice("71281F17709D01143DDB8D8AEE18845E");
        builder.addTestDevice("124D6185174E309CFAD052BD00D23FEC");
        builder.addTestDevice("496DFE4C67CA12FEBCB475A1CE7182D8");
        builder.addTestDevice("71281F17709D01143DDB8D8AEE18845E");
        builder.addTestDevice("656872E3B8A46B0B580B4441BEEF345F");
        builder.addTestDevice("8A4DFCAB45CF5444C401CAC0F3CFC4AA");
        builder.addTestDevice("6D362709F36DEBDAACDBF7A3957E32A1");
        builder.addTestDevice("68F094436005FA2888297D656CB3125E");
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

        return builder.build();
    }

    /**
     * The six values are read in order inside one try, so a missing key or non-numeric text for an
     * int field stops the remaining saves and is only printed. Each key is stored with the same
     * type applyAdConfig uses (int or string), so values from either source can be read back with
     * the same getter.
     */
    public static void applyAdJsonConfig(JSONObject json) {

        try {

            saveInt("admob_banner_size", Integer.parseInt(json.getString("admob_banner_size")));
            saveString("show_ad_at_start_up", json.getString("show_ad_at_start_up"));
            saveString("show_ad_during_manual_update", json.getString("show_ad_during_manual_update"));
            saveInt("ad_move", Integer.parseInt(json.getString("ad_move")));
            saveInt("ad_click", Integer.parseInt(json.getString("ad_click")));
            saveInt("banner_type", Integer.parseInt(json.getString("banner_type")));


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // Returns true when the hosts file has entries for ad or social hosts
    public static boolean isHostsBlocked(boolean check) {
        // With check false nothing is read and the result is false.
        if (check) {
            BufferedReader hostsReader = null;
            try {
                hostsReader = new BufferedReader(new InputStreamReader(
                        new FileInputStream("/etc/hosts")));

                String line = null;
                // Returns on the first matching line, and the finally block still closes the
                // reader; a missing or unreadable file counts as no match.
                while ((line = hostsReader.readLine()) != null) {
                    if (line.contains("admob") || line.contains("facebook")) {
                        return true;
                    }
                }
            } catch (Exception ex) {
                //Ignore
            } finally {
                if (hostsReader != null)
                    try {
                        hostsReader.close();
                    } catch (IOException e) {
                        //Ignore
                    }
            }
        }
        return false;
    }

    /**
     * Builds a multi-line report: a fixed app name and version, device maker and model, OS release
     * and API level, the Play services version code, the last link id and the stored GCM_TOKEN
     * (default "0"). The last three values each have their own try, so a failure drops only that
     * value and leaves an empty line in its place. The report ends with a blank line, and a
     * failure outside those blocks, such as an unset context, returns an empty string.
     */
    public static String getDeviceInfo() {
        String deviceInfo = "";
        try {

            StringBuilder sb = new StringBuilder();
            sb.append("App: com.lornerex.images");
            sb.append("\n");
            sb.append("App Version: " + "3.0.10");
            sb.append("\n");
            sb.append("Device: " + Build.MANUFACTURER + " " + Build.MODEL);
            sb.append("\n");
            sb.append("OS: " + Build.VERSION.RELEASE + " "
                    + Integer.toString(Build.VERSION.SDK_INT));
            sb.append("\n");
            int versionPlay = 0;
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                versionPlay = pInfo.versionCode;
                sb.append("Play Ver: " + Integer.toString(versionPlay));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                sb.append("\n");
                int dbVersion = LinkRepository.getLastLinkId(context);
                sb.append("DbVer: " + Integer.toString(dbVersion));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                sb.append("\n");
                String token = AppUtils.getString("GCM_TOKEN", "0");
                sb.append("Token: " + token);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            sb.append("\n");
            sb.append("\n");
            deviceInfo = sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return deviceInfo;
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String resolveImageUrl(String image) {
        String url;
        if (image.contains(".sf.")) {
            image = image.replace(".sf.", ".staticflickr.");
            image = image.replace("sc", "http://farm");
            url = buildFlickrUrl(image);

        } else {
            // Other names have the host token swapped for the server prefix plus "fly." before
            // TextItemViewHolder.buildImageUrl forms the URL.
            image = image.replace(UrlConstants.HOST_TOKEN, ServerConfig.prefix + "fly.");
            url = TextItemViewHolder.buildImageUrl(image);
        }
        return url;
    }

    /**
     * A Flickr link stored without its file type, for example
     * "http://farm1.staticflickr.com/123/456_abc", becomes the JPEG image at that address.
     */
    public static String buildFlickrUrl(String image) {
        return image + ".jpg";
    }

    /**
     * The Calendar round trip leaves time unchanged, so diff is simply now minus time. For a time
     * 3 hours ago, HOUR gives 3, MINUTE 180 and DAY_OF_MONTH 0. Only these three constants are
     * matched, so HOUR_OF_DAY or any other unit falls back to days, and a future time gives a
     * negative count.
     */
    public static long elapsedTime(long time, int unit) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        long lastUpdate = cal.getTimeInMillis();

        Calendar todayCal = Calendar.getInstance();
        long now = todayCal.getTimeInMillis();

        long diff = now - lastUpdate;


        long beforeDays = diff / (24 * 60 * 60 * 1000);
        long beforeHours = diff / (60 * 60 * 1000);
        long beforeMins = diff / 1000 / 60;
        switch (unit) {
            case Calendar.DAY_OF_MONTH: {
                return beforeDays;
            }
            case Calendar.HOUR: {
                return beforeHours;
            }
            case Calendar.MINUTE: {
                return beforeMins;
            }

        }

        return beforeDays;
    }

    /**
     * Appends "#" + extra + "_" to show_extra_main, so adding "7" and then "8" to an empty value
     * stores "#7_#8_"; the same extra added twice appears twice.
     */
    public static void appendExtraMain(String extra) {
        String all = "";

        all = AppUtils.getString("show_extra_main", "");
        String val = "#$_";
        val = val.replace("$", extra);
        all = all + val;
        AppUtils.saveString("show_extra_main", all);
    }


    // Cycles the stored counter from 1 up to max, then starts again at 1
    public static int incrementCounter(String key, int max) {
        // An unset key counts as 1, so the first call stores and returns 2. Only an exact match
        // with max wraps to 1; a stored value above max keeps rising.
        int count = AppUtils.getInt(key, 1);
        int next;
        if (count == max)
            next = 1;
        else
            next = count + 1;

        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putInt(key, next);
        // apply writes to disk asynchronously, unlike the commit in the save helpers, but updates
        // the in-memory value at once, so an immediate getInt already sees it.
        editor.apply();
        return next;
    }

    /**
     * An unset key defaults to now, so it yields about 0 rather than a large gap; a stored time in
     * the future gives a negative result.
     */
    public static long millisSince(String key) {
        Calendar cal = Calendar.getInstance();
        long lastTime = AppUtils.getLong(key,
                cal.getTimeInMillis());
        Calendar todayCal = Calendar.getInstance();
        long now = todayCal.getTimeInMillis();

        return now - lastTime;
    }


    /**
     * Maps numeric action codes to short labels: 24 gives "SHOW_CAT", and any unlisted code, such
     * as 3, gives "UNKNOWN".
     */
    public static String actionName(int action) {
        switch (action) {
            case 24: {
                return "SHOW_CAT";
            }
            case 1: {
                return "SELECT";
            }
            case 2: {
                return "SHARE";
            }
            case 20: {
                return "SAVE";
            }
            case 7: {
                return "LIKE";
            }
            case 15: {
                return "SHOW_COMM";
            }
            case 16: {
                return "WRITE_COMM";
            }
            case 17: {
                return "FAV";
            }
            case 4: {
                return "SHARE_WHATS";
            }
            case 6: {
                return "SHARE_FACE";
            }
            case 19: {
                return "PICK";
            }
            case 25: {
                return "SHARE_MESSENGER";
            }
            case 11: {
                return "MORE";
            }


        }

        return "UNKNOWN";
    }

    /**
     * 13 gives "STICKER PACK", the only label that contains a space; unlisted codes such as 0 or 5
     * give "UNKNOWN".
     */
    public static String categoryName(int category) {

        switch (category) {
            case 2: {
                return "FEED";
            }
            case 14: {
                return "HIST";
            }
            case 4: {
                return "CAT_IMAGES";
            }
            case 10: {
                return "EXTRA_IMAGES";
            }
            case 9: {
                return "EXTRA_CATS";
            }
            case 8: {
                return "FAV_IMAGES";
            }
            case 7: {
                return "CAT_FAV";
            }
            case 3: {
                return "NEW_IMAGES";
            }
            case 1: {
                return "CATS";
            }
            case 11: {
                return "TOP";
            }
            case 12: {
                return "COMMENTS";
            }
            case 13: {
                return "STICKER PACK";
            }

        }

        return "UNKNOWN";
    }

    /**
     * Tint of the cards' icons and texts: the app's accent colour.
     */
    public static ColorStateList getTint(Context context) {
        return ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * Tint from a colour saved with an item, such as a post's "#RRGGBB"; an item without one takes
     * the app's tint.
     */
    public static ColorStateList getTint(Context context, String color) {
        if (color == null || color.isEmpty()) {
            return getTint(context);
        }
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
        // colour without its leading '#'.
        return ColorStateList.valueOf(Color.parseColor(color));
    }
}
