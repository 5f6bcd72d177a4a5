/*
 * Reads sticker packs from a JSON list response and from the app's files/stickerpacks folders,
 * where each folder name is a pack identifier. scanInstalledPacks fills the shared installedPacks
 * list with those folder names, and parsePackList checks each parsed pack against it to mark the
 * pack not installed (1), installed (2) or installed and whitelisted (3). loadLocalPacks and
 * loadPack read a folder's contents.json with Gson into a StickerPackSummary, and validatePack
 * checks that summary against WhatsApp's limits. setContext must be called before
 * scanInstalledPacks or parsePackList, since both read the static context.
 */
package app.core.util;

import android.content.Context;

import android.text.TextUtils;

import com.google.gson.Gson;

import app.stickers.PackInstallChecker;
import app.core.model.StickerPack;
import app.core.model.StickerPackSummary;
import app.sticker.model.Emojis;
import app.sticker.model.StickerPackList;
import app.stickers.PackListType;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerPackLoader {

    /**
     * The folder names found by the last scan.
     */
    public static List<String> installedPacks = new ArrayList<>();
    /**
     * Shared by scanInstalledPacks and parsePackList; it stays null until setContext is called.
     * The other methods take their own context.
     */
    public static Context context;

    public static void setContext(Context context) {
        StickerPackLoader.context = context;
    }

    /**
     * The folder is created first so it exists for the scan, and the list is cleared so it holds
     * only what this scan finds; plain files are skipped.
     */
    public static void scanInstalledPacks() {
        File packsDir = new File(context.getFilesDir(), "stickerpacks");
        packsDir.mkdirs();
        installedPacks.clear();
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
     * Expects a JSON array of pack objects. A JSONException at any item stops the loop and returns
     * the packs parsed before it; for example, if the third object has no "name", two packs come
     * back.
     */
    public static List<StickerPack> parsePackList(String response) {
        List<StickerPack> packs = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            scanInstalledPacks();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                DebugLog.logVerbose("");
                StickerPack pack = new StickerPack();
                // share_url is read only when download_size is absent, so an object with both
                // keeps the download size and no share URL.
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
                // publisher_name, name, identifier and preview_images are required; getString and
                // getJSONObject throw when one is missing.
                pack.publisher_name = object.getString("publisher_name");
                pack.name = object.getString("name");
                pack.identifier = object.getString("identifier");
                JSONObject preview = object.getJSONObject("preview_images");
                // preview_images is an object, and each of its values is taken whatever its key;
                // {"a":"u1","b":"u2"} adds u1 and u2.
                for (int x = 0; x < preview.length(); x++) {
                    pack.preview_images.add(preview.getString(preview.names().getString(x)));
                }
                pack.cat = "";
                // A pack whose identifier matches a folder from the scan gets 2, otherwise 1; an
                // installed pack that PackInstallChecker whitelists becomes 3, while a pack with
                // no folder stays 1 and is never checked.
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

    // StickerPackCreateActivity names the packs it makes with this prefix, so the personal and
    // the downloaded packs can be told apart by their folder names.
    public static final String PERSONAL_PREFIX = "personal_";

    /**
     * Every pack lives in files/stickerpacks/<identifier>; the other methods in this class build
     * their paths the same way.
     */
    public static File packFolder(Context context, String identifier) {
        return new File(new File(context.getFilesDir(), "stickerpacks"), identifier);
    }

    /**
     * Reads every pack folder of the given type that holds a readable contents.json.
     */
    public static List<StickerPackSummary> loadLocalPacks(Context context, PackListType type) {
        // A missing stickerpacks folder makes listFiles return null, which gives an empty list.
        List<StickerPackSummary> packs = new ArrayList<>();
        File[] folders = new File(context.getFilesDir(), "stickerpacks").listFiles();
        if (folders == null) {
            return packs;
        }
        for (File folder : folders) {
            boolean personal = folder.getName().startsWith(PERSONAL_PREFIX);
            // A folder is taken when its prefix matches the requested type: PERSONAL takes only
            // "personal_" folders and any other type takes only the rest, so "personal_cats" goes
            // to PERSONAL and "cats" to the other types.
            if (folder.isDirectory() && personal == (type == PackListType.PERSONAL)) {
                StickerPackSummary pack = loadPack(context, folder.getName());
                // Folders that have no readable contents.json are skipped, not reported.
                if (pack != null) {
                    packs.add(pack);
                }
            }
        }
        return packs;
    }

    /**
     * Reads the first pack of stickerpacks/<identifier>/contents.json. Returns null when the
     * folder has no such file or it does not parse. The folder name stays the identifier, so the
     * content provider's paths always lead back to this folder.
     */
    public static StickerPackSummary loadPack(Context context, String identifier) {
        // The reader is closed when the block ends, whether it returns or throws.
        try (Reader reader = new FileReader(new File(packFolder(context, identifier), "contents.json"))) {
            // Only the first pack in the file is used; an empty list throws, and like any other
            // failure here it gives null.
            app.sticker.model.StickerPack pack = new Gson().fromJson(reader, StickerPackList.class).stickerPacks.get(0);
            StickerPackSummary summary = new StickerPackSummary();
            summary.identifier = identifier;
            summary.name = pack.name;
            summary.publisher = pack.publisher;
            summary.trayImageFile = pack.trayImageFile;
            // When the JSON has no stickers, the summary keeps its own default stickers value.
            if (pack.stickers != null) {
                summary.stickers = pack.stickers;
            }
            return summary;
        } catch (Exception e) {
            DebugLog.logVerbose("loadPack " + identifier, e);
            return null;
        }
    }

    /**
     * Checks what WhatsApp asks of a pack: a name and a publisher, 3 to 30 stickers, and the tray
     * image and every sticker file present in the folder. Throws IllegalStateException with the
     * reason.
     */
    public static void validatePack(Context context, StickerPackSummary pack) {
        // Checks run in this order, so the first rule broken is the one reported: for example, a
        // pack with 2 stickers gets "has 2 stickers, it needs 3 to 30" before any file is looked
        // at.
        if (TextUtils.isEmpty(pack.name) || TextUtils.isEmpty(pack.publisher)) {
            throw new IllegalStateException("Sticker pack " + pack.identifier + " has no name or publisher");
        }
        if (pack.stickers.size() < 3 || pack.stickers.size() > 30) {
            throw new IllegalStateException("Sticker pack " + pack.identifier + " has " + pack.stickers.size() + " stickers, it needs 3 to 30");
        }
        File folder = packFolder(context, pack.identifier);
        List<String> files = new ArrayList<>();
        // The tray image is checked before the stickers, so a missing tray is reported first.
        files.add(pack.trayImageFile);
        for (Emojis sticker : pack.stickers) {
            files.add(sticker.imageFile);
        }
        for (String file : files) {
            // A null file name is reported as "null", and a directory with the expected name fails
            // isFile just as a missing file does.
            if (file == null || !new File(folder, file).isFile()) {
                throw new IllegalStateException("Sticker pack " + pack.identifier + " misses the file " + file);
            }
        }
    }
}
