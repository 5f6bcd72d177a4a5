package app.core.util;

import android.content.Context;

import app.stickers.PackInstallChecker;
import app.core.model.StickerPack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static holder that reads the local sticker pack folders and turns a JSON pack list into
 * StickerPack objects with an install status.
 */
public class StickerPackLoader {

    /**
     * Only ever appended to, so each scan adds every folder name again; contains() still works,
     * but the list grows with each call.
     */
    public static List<String> installedPacks = new ArrayList<>();
    public static Context context;

    public static void setContext(Context context) {
        StickerPackLoader.context = context;
    }

    /**
     * Each subdirectory of filesDir/stickerpacks counts as one installed pack, keyed by its folder
     * name. setContext must be called first.
     */
    public static void scanInstalledPacks() {
        File packsDir = new File(context.getFilesDir(), "stickerpacks");
        // mkdirs makes sure the folder exists, so an empty install yields no names instead of a
        // failed listing.
        packsDir.mkdirs();
        if (packsDir.exists()) {
            for (File pack : packsDir.listFiles()) {
                if (pack.isDirectory()) {
                    try {
                        installedPacks.add(pack.getName());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the packs read before the first JSON error; a bad or non-array response gives an
     * empty list, not an exception.
     */
    public static List<StickerPack> parsePackList(String response) {
        List<StickerPack> packs = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            // Rescanned here so the status check below sees the folders as they are now.
            scanInstalledPacks();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                DebugLog.logVerbose("");
                StickerPack pack = new StickerPack();
                // Only one of these two is read: when download_size is present, share_url is
                // ignored.
                if (object.has("download_size")) {
                    pack.download_size = object.getLong("download_size");
                } else if (object.has("share_url")) {
                    pack.share_url = object.getString("share_url");
                }
                if (object.has("pack_url")) {
                    pack.pack_url = object.getString("pack_url");
                }
                if (object.has("downloads")) {
                    pack.downloads = object.getLong("downloads");
                }
                if (object.has("stickers_count")) {
                    pack.stickers_count = object.getLong("stickers_count");
                }
                // These four keys are required; a missing one ends parsing at this pack.
                pack.publisher_name = object.getString("publisher_name");
                pack.name = object.getString("name");
                pack.identifier = object.getString("identifier");
                JSONObject preview = object.getJSONObject("preview_images");
                for (int x = 0; x < preview.length(); x++) {
                    pack.preview_images.add(preview.getString(preview.names().getString(x)));
                }
                pack.cat = "";
                // Status 1 means not downloaded, 2 means a folder exists locally, and 3 means
                // PackInstallChecker also reports it installed.
                pack.pack_status = installedPacks.contains(pack.identifier) ? 2 : 1;
                if (pack.pack_status == 2) {
                    if (PackInstallChecker.isWhitelisted(context, pack.identifier)) {
                        pack.pack_status = 3;
                    }
                }
                packs.add(pack);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return packs;
    }
}
