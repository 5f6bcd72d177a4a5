package app.stickers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.core.util.ShareHelper;

/**
 * Tells whether a sticker pack has been added to WhatsApp. Each WhatsApp build that the app adds
 * packs to (see LinkRepository.buildStickerIntents) answers through its sticker whitelist
 * provider, asked with the pack's id and the app's provider authority for that build.
 */
public class PackInstallChecker {
    /**
     * Each pair is a package name and the tag for this app's provider authority in that build.
     * Several packages share "gb". Tag "gb" gives an authority ending in
     * "gbstickercontentprovider". The builds are asked in this order.
     */
    public static final String[][] PROVIDERS = {
            {"com.WhatsApp3Plus", "red"}, {"com.WhatsApp2Plus", "gold"}, {"com.ogwhatsapp", "gb"},
            {"com.gbwhatsapp3", "gb"}, {"com.gbwhatsapp", "gb"}, {"com.fmwhatsapp", "fm"}, {"com.yowhatsapp", "yo"}};

    /**
     * True when any installed build reports the pack; a build that cannot be asked counts as not
     * having it.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        for (String[] provider : PROVIDERS) {
            // A package that is not installed is never queried.
            if (!ShareHelper.isPackageInstalled(provider[0], context)) {
                continue;
            }
            Uri uri = new Uri.Builder().scheme("content").authority(provider[0] + ".provider.sticker_whitelist_check")
                    .appendPath("is_whitelisted")
                    .appendQueryParameter("authority", "com.lornerex.images.wa." + provider[1] + "stickercontentprovider")
                    .appendQueryParameter("identifier", identifier).build();
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                // Only a first row whose result is 1 counts. A null cursor, no rows, or a missing
                // column (thrown, then caught) means this build does not have the pack.
                if (cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
