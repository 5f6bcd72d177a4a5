/*
 * Nothing is cached here: query and openAssetFile load packs through StickerPackLoader on each
 * call and build their answers in memory. Metadata and sticker lists come back as MatrixCursor
 * rows, and files are opened read-only only after their names are checked against the pack.
 * getType derives MIME types from the path alone. Insert, delete and update always throw.
 */
package com.lornerex.images.wa;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import app.core.model.StickerPackSummary;
import app.core.util.StickerPackLoader;
import app.sticker.model.Emojis;
import app.stickers.PackListType;

/**
 * Serves the packs under filesDir/stickerpacks to WhatsApp, which reads them through the
 * authority that LinkRepository.buildStickerIntents puts in the add intent. One class answers for
 * all five authorities of the manifest, so the authority is not looked at:
 * metadata (every pack), metadata/<id> (one pack), stickers/<id> (its stickers) and
 * stickers_asset/<id>/<file> (a sticker or tray file).
 */
public class StickerContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // No setup is needed, since packs are loaded when a call asks for them.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        List<StickerPackSummary> packs = new ArrayList<>();
        // Non-personal packs come before personal ones, so the rows keep that order; both metadata
        // branches fall through to the shared cursor below.
        if (segments.size() == 1 && segments.get(0).equals("metadata")) {
            packs.addAll(StickerPackLoader.loadLocalPacks(getContext(), PackListType.NONPERSONAL));
            packs.addAll(StickerPackLoader.loadLocalPacks(getContext(), PackListType.PERSONAL));
        } else if (segments.size() == 2 && segments.get(0).equals("metadata")) {
            StickerPackSummary pack = StickerPackLoader.loadPack(getContext(), segments.get(1));
            // An unknown id gives an empty cursor, not an error.
            if (pack != null) {
                packs.add(pack);
            }
        } else if (segments.size() == 2 && segments.get(0).equals("stickers")) {
            // This branch returns its own two-column cursor at once and skips the metadata columns
            // below.
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            StickerPackSummary pack = StickerPackLoader.loadPack(getContext(), segments.get(1));
            if (pack != null) {
                for (Emojis sticker : pack.stickers) {
                    // A sticker with emojis ["x", "y"] gets the single string "x,y".
                    cursor.addRow(new Object[]{sticker.imageFile, TextUtils.join(",", sticker.emojis)});
                }
            }
            return cursor;
        } else {
            // Any other shape, such as metadata/<id>/extra, is rejected.
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "image_data_version"});
        for (StickerPackSummary pack : packs) {
            // image_data_version is the same "1" for every pack.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile, "1"});
        }
        return cursor;
    }

    /**
     * Opens only the tray image or a sticker that the pack's contents.json lists, so no other
     * file of the app can be read through this provider.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 3 && segments.get(0).equals("stickers_asset")) {
            StickerPackSummary pack = StickerPackLoader.loadPack(getContext(), segments.get(1));
            String name = segments.get(2);
            if (pack != null) {
                // The name must equal the tray file or a listed sticker file exactly; the |= keeps
                // the flag true once any entry matches.
                boolean listed = name.equals(pack.trayImageFile);
                for (Emojis sticker : pack.stickers) {
                    listed |= name.equals(sticker.imageFile);
                }
                File file = new File(StickerPackLoader.packFolder(getContext(), pack.identifier), name);
                // The name must be listed and also exist as a regular file in the pack folder;
                // otherwise control falls through to the exception.
                if (listed && file.isFile()) {
                    return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
                }
            }
        }
        // This is reached for a wrong path shape, an unknown pack, an unlisted name or a missing
        // file.
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.get(0).equals("stickers_asset")) {
            // Files are typed by extension: "tray.png" gives image/png, and anything else, such as
            // "s1.webp", gives image/webp.
            return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
        }
        boolean onePack = segments.size() == 2 && segments.get(0).equals("metadata");
        // For example, metadata/abc gives vnd.android.cursor.item/vnd.<authority>.metadata, while
        // metadata or stickers/abc give the dir form ending in the first segment.
        return (onePack ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.") + uri.getAuthority() + "." + segments.get(0);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider only serves data, so every write is refused.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
