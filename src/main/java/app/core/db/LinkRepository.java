/*
 * Stores and reads the app's image links and categories in a local SQLite database, and also
 * reaches Firebase and builds sticker-pack intents for other apps. Database methods create a
 * DatabaseHelper per call, run their queries or writes, close it, and mostly swallow exceptions,
 * so callers get 0, null or the rows read so far. Methods without a Context parameter use the
 * static appContext, so setAppContext must run before them. Rows from the VLINKS and VRECENT views
 * become Photo objects through cursorToLink and cursorToRecentLink, which also rewrite the image
 * URL. LINKS carries IS_NEW, IS_SEEN, IS_FAV and USES columns that the insert, paging and marking
 * methods set and read between them.
 */
package app.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornerex.images.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

import app.util.CommonUtils;
import app.core.AppConstants;
import app.core.model.Category;
import app.core.model.FeedItem;
import app.core.model.HomeSection;
import app.core.model.Photo;
import app.core.model.SelectableTopic;
import app.core.util.AppUtils;
import app.core.util.DebugLog;
import app.core.util.ShareHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class LinkRepository {
    /**
     * Read by every method here that takes no Context argument to build its DatabaseHelper, so it
     * has to be assigned through setAppContext, or directly, before any of those methods run.
     */
    public static Context appContext;
    /**
     * Used only by buildStickerIntents for its installed-package checks. Nothing in this class
     * assigns it, so the caller must set it before building intents.
     */
    public static Context packageContext;

    /**
     * Builds one enable-sticker-pack intent for each detected client, in a fixed order, and
     * returns them as an array that is empty when none are installed. The first two checks each
     * use their own action string and are added whenever their package is installed. The last five
     * share one action string, and addedActions lets only the first of them that is installed
     * contribute. addedActions is both read and written, so it must be a mutable list, and the
     * same list passed again blocks that shared action on later calls.
     */
    public static Intent[] buildStickerIntents(String packId, String packName, List<String> addedActions) {
        ArrayList intents = new ArrayList();
        // Each intent carries the same three extras: the pack id, a content provider authority
        // chosen per client, and the pack name. Only the action string and the authority differ
        // between blocks.
        if (ShareHelper.isPackageInstalled("com.WhatsApp3Plus", packageContext)) {
            Intent whatsApp3PlusIntent = new Intent();
            whatsApp3PlusIntent.setAction("com.WhatsApp3Plus.intent.action.ENABLE_STICKER_PACK");
            whatsApp3PlusIntent.putExtra("sticker_pack_id", packId);
            whatsApp3PlusIntent.putExtra("sticker_pack_authority", "com.lornerex.images.wa.redstickercontentprovider");
            whatsApp3PlusIntent.putExtra("sticker_pack_name", packName);
            intents.add(whatsApp3PlusIntent);
        }
        if (ShareHelper.isPackageInstalled("com.WhatsApp2Plus", packageContext)) {
            Intent whatsApp2PlusIntent = new Intent();
            whatsApp2PlusIntent.setAction("com.WhatsApp2Plus.intent.action.ENABLE_STICKER_PACK");
            whatsApp2PlusIntent.putExtra("sticker_pack_id", packId);
            whatsApp2PlusIntent.putExtra("sticker_pack_authority", "com.lornerex.images.wa.goldstickercontentprovider");
            whatsApp2PlusIntent.putExtra("sticker_pack_name", packName);
            intents.add(whatsApp2PlusIntent);
        }
        // From this block on, the action string is the same in every block. For example, with the
        // third and fifth packages installed and an empty addedActions, only the third package's
        // intent and authority are used. The fifth package's intent is built but dropped, because
        // the shared action is already in the list.
        if (ShareHelper.isPackageInstalled("com.ogwhatsapp", packageContext)) {
            Intent ogWhatsAppIntent = new Intent();
            ogWhatsAppIntent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            ogWhatsAppIntent.putExtra("sticker_pack_id", packId);
            ogWhatsAppIntent.putExtra("sticker_pack_authority", "com.lornerex.images.wa.gbstickercontentprovider");
            ogWhatsAppIntent.putExtra("sticker_pack_name", packName);
            if (!addedActions.contains("com.whatsapp.intent.action.ENABLE_STICKER_PACK")) {
                intents.add(ogWhatsAppIntent);
                addedActions.add("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            }
        }
        if (ShareHelper.isPackageInstalled("com.gbwhatsapp3", packageContext)) {
            Intent gbWhatsApp3Intent = new Intent();
            gbWhatsApp3Intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            gbWhatsApp3Intent.putExtra("sticker_pack_id", packId);
            gbWhatsApp3Intent.putExtra("sticker_pack_authority", "com.lornerex.images.wa.gbstickercontentprovider");
            gbWhatsApp3Intent.putExtra("sticker_pack_name", packName);
            if (!addedActions.contains("com.whatsapp.intent.action.ENABLE_STICKER_PACK")) {
                intents.add(gbWhatsApp3Intent);
                addedActions.add("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            }
        }
        if (ShareHelper.isPackageInstalled("com.gbwhatsapp", packageContext)) {
            Intent gbWhatsAppIntent = new Intent();
            gbWhatsAppIntent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            gbWhatsAppIntent.putExtra("sticker_pack_id", packId);
            gbWhatsAppIntent.putExtra("sticker_pack_authority", "com.lornerex.images.wa.gbstickercontentprovider");
            gbWhatsAppIntent.putExtra("sticker_pack_name", packName);
            if (!addedActions.contains("com.whatsapp.intent.action.ENABLE_STICKER_PACK")) {
                intents.add(gbWhatsAppIntent);
                addedActions.add("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            }
        }
        if (ShareHelper.isPackageInstalled("com.fmwhatsapp", packageContext)) {
            Intent fmWhatsAppIntent = new Intent();
            fmWhatsAppIntent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            fmWhatsAppIntent.putExtra("sticker_pack_id", packId);
            fmWhatsAppIntent.putExtra("sticker_pack_authority", "com.lornerex.images.wa.fmstickercontentprovider");
            fmWhatsAppIntent.putExtra("sticker_pack_name", packName);
            if (!addedActions.contains("com.whatsapp.intent.action.ENABLE_STICKER_PACK")) {
                intents.add(fmWhatsAppIntent);
                addedActions.add("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            }
        }
        if (ShareHelper.isPackageInstalled("com.yowhatsapp", packageContext)) {
            Intent yoWhatsAppIntent = new Intent();
            yoWhatsAppIntent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            yoWhatsAppIntent.putExtra("sticker_pack_id", packId);
            yoWhatsAppIntent.putExtra("sticker_pack_authority", "com.lornerex.images.wa.yostickercontentprovider");
            yoWhatsAppIntent.putExtra("sticker_pack_name", packName);
            if (!addedActions.contains("com.whatsapp.intent.action.ENABLE_STICKER_PACK")) {
                intents.add(yoWhatsAppIntent);
                addedActions.add("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            }
        }
        // toArray with a presized array copies the collected intents in the order they were added.
        // When no package matched, the result has length zero, not null.
        return (Intent[]) intents.toArray(new Intent[intents.size()]);
    }

    /**
     * Reads the Realtime Database node all_impressions, then the app id with dots turned to
     * underscores, then a segment built from "v" and 17.
     */
    public static void logImpressions(int ratingSlot) {
        DatabaseReference impressionsRef = FirebaseDatabase.getInstance().getReference().child("all_impressions").child("com.lornerex.images".replace(".", "_")).child(CommonUtils.newBuilder("v").append(String.valueOf(17)).toString());
        // The updater gets the node and the rating slot, and writes once it has read the node.
        ImpressionUpdater updater = new ImpressionUpdater(impressionsRef, ratingSlot);
        // addListenerForSingleValueEvent delivers the node's current value once and then detaches.
        // Each call to this method therefore causes one read, followed by whatever write the
        // updater does with it.
        impressionsRef.addListenerForSingleValueEvent(updater);
    }

    /**
     * Returns the highest ID in the VLINKS view. The result starts at 0 and stays 0 when the query
     * throws. updateSizes uses this value as the upper bound for the rows it touches.
     */
    public static int getLastLinkId(Context context) {
        int lastId = 0;
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(context);
            Cursor rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder("SELECT  MAX(ID) FROM [VLINKS]").toString(), null);
            // MAX yields a single row, so the loop runs once and the last value read is the
            // result.
            if (rawQuery.moveToFirst()) {
                do {
                    lastId = rawQuery.getInt(0);
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            databaseHelper.close();
        } catch (Exception unused) {
        }
        return lastId;
    }

    /**
     * Only builds a reference to the profiles collection. No network read or write happens until
     * the caller queries or writes through it.
     */
    public static CollectionReference getProfileRef() {
        return FirebaseFirestore.getInstance().collection("profiles");
    }

    /**
     * Must be called before any method here that takes no Context argument, because those methods
     * pass appContext to DatabaseHelper.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Applies fresh settings to the shared instance. Any failure is only printed.
     */
    public static void enableDeveloperMode(Context context) {
        try {
            // Firestore accepts new settings only before the instance is first used. This
            // therefore needs to run before other Firestore calls, such as queries made through
            // getProfileRef. Otherwise setFirestoreSettings throws and the exception only reaches
            // the printStackTrace below.
            FirebaseFirestore instance = FirebaseFirestore.getInstance();
            FirebaseFirestoreSettings.Builder builder = new FirebaseFirestoreSettings.Builder();
            instance.setFirestoreSettings(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every CATS row into a SelectableTopic: column 0 is the id, column 1 the text, and
     * IS_VISIBLE equal to 1 means selected. saveCategories calls this before it rewrites CATS, so
     * the users' visibility choices can be restored afterwards.
     */
    public static List<FeedItem> getTopics() {
        List<FeedItem> topics = new ArrayList();
        SQLiteOpenHelper databaseHelper = null;
        try {
            Cursor rawQuery;
            databaseHelper = new DatabaseHelper(appContext);
            rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder("SELECT  * FROM [CATS] ").toString(), null);
            if (rawQuery.moveToFirst()) {
                do {
                    SelectableTopic selectableTopic = new SelectableTopic();
                    selectableTopic.topic_id = rawQuery.getString(0);
                    selectableTopic.selected = rawQuery.getInt(rawQuery.getColumnIndex("IS_VISIBLE")) == 1;
                    selectableTopic.topic_text = rawQuery.getString(1);
                    selectableTopic.topic_image = rawQuery.getString(rawQuery.getColumnIndex("LINK"));
                    // The LINK value read just above is discarded, and the image path is built
                    // from the topic id instead. For example, topic id 12 gives a path ending in
                    // c12.jpg.
                    selectableTopic.topic_image = "http://cdn.example/ar_new/cats/c" + selectableTopic.topic_id + ".jpg";
                    topics.add(selectableTopic);
                } while (rawQuery.moveToNext());
            }
            try {
                rawQuery.close();
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            // If a row fails partway, the topics added before it are still returned, because the
            // list is filled as the cursor advances.
            DebugLog.logVerbose(e.getMessage());
        } finally {
            // The helper is closed in finally, so it is released even when the query or a row read
            // throws.
            if (databaseHelper != null) {
                try {
                    databaseHelper.close();
                } catch (Exception ignored) {
                }
            }
        }
        return topics;
    }

    /**
     * Adds rows to LINKS without deleting any. First, IS_NEW is reset to 0 on every LINKS and CATS
     * row. Then each photo is inserted with IS_NEW 1, and its category's is_new counter is raised.
     * No transaction is used, so rows inserted before a failure stay. The return value counts
     * inserts that produced a row id greater than 0.
     */
    public static int replaceLinks(List<Photo> photos, Context context) {
        int added = 0;
        // A null or empty list returns 0 before the database is opened, so the IS_NEW flags are
        // not reset in that case.
        if (photos == null) {
            return 0;
        }
        try {
            if (photos.isEmpty()) {
                return 0;
            }
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(context);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            try {
                // VACUUM rebuilds the database file to reclaim space. Its failure is ignored,
                // because the inserts do not depend on it.
                writableDatabase.execSQL("VACUUM");
            } catch (Exception ignored) {
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("IS_NEW", "0");
            // A null where clause updates every row, so all existing links and categories lose
            // their new marker before the fresh ones are flagged.
            writableDatabase.update("LINKS", contentValues, null, null);
            writableDatabase.update("CATS", contentValues, null, null);
            // USES gets a random value from 0 to RANDOM_USES_BASE + 500, both ends included. For
            // example, if RANDOM_USES_BASE were 1000, the range would be 0 to 1500.
            int maxUses = AppConstants.RANDOM_USES_BASE.intValue() + 500;
            for (Photo photo : photos) {
                int uses = new Random().nextInt((maxUses - 0) + 1) + 0;
                ContentValues row = new ContentValues();
                row.put("URL", photo.url);
                row.put("CATS_ID", photo.cat_id);
                row.put("W", String.valueOf(photo.width));
                row.put("IS_NEW", "1");
                row.put("H", String.valueOf(photo.height));
                row.put("IMAGE_TYPE", Integer.valueOf(photo.image_type));
                row.put("BG", photo.bg);
                row.put("TAGS", photo.tags);
                row.put("ID", photo.id);
                row.put("FEED_ORDER", Integer.valueOf(photo.feed_order));
                row.put("USES", Integer.valueOf(uses));
                row.put("IMAGE_TITLE", photo.title);
                String catId = photo.cat_id;
                try {
                    // SQLiteDatabase.insert reports a rejected row by returning -1 instead of
                    // throwing. Such a row is not counted, and the loop goes on. Only an exception
                    // that does escape insert stops the loop.
                    if (writableDatabase.insert("LINKS", null, row) > 0) {
                        added++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                // This runs after every insert attempt that did not throw, whether or not a row
                // was added. For example, three photos in category 4 raise that category's is_new
                // by 3, on top of the 0 set above.
                writableDatabase.execSQL("update CATS set is_new=is_new+1 where id=? ", new String[]{catId});
            }
            try {
                writableDatabase.execSQL("VACUUM");
            } catch (Exception ignored) {
            }
            databaseHelper.close();
            DebugLog.logVerbose("-----------Adding Links", added);
            return added;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logVerbose("Error", e);
        }
        return added;
    }

    /**
     * Sets IS_SEEN to 0 on every LINKS row. All links then count as unseen again for
     * getUnseenRandomLinks and for the random mode of getLinksForCategory.
     */
    public static void resetSeenFlags() {
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("IS_SEEN", Integer.valueOf(0));
            writableDatabase.update("LINKS", contentValues, null, null);
            databaseHelper.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Inserts photos with IS_NEW = 0 inside one transaction. The range for USES is RANDOM_USES_BASE +
     * 1600 here, wider than in replaceLinks.
     */
    public static int insertLinks(List<Photo> photos, Context context) {
        int added = 0;
        if (photos == null) {
            return 0;
        }
        try {
            if (photos.isEmpty()) {
                return 0;
            }
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(context);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            try {
                writableDatabase.execSQL("VACUUM");
            } catch (Exception ignored) {
            }
            // The transaction begins only after the first VACUUM and the second VACUUM follows
            // endTransaction, because SQLite refuses to run VACUUM inside an open transaction.
            writableDatabase.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("IS_NEW", "0");
            int maxUses = AppConstants.RANDOM_USES_BASE.intValue() + 1600;
            for (Photo photo : photos) {
                // A new Random is created per photo, giving a value from 0 to maxUses inclusive.
                // nextInt needs maxUses + 1 to be positive.
                int uses = new Random().nextInt((maxUses - 0) + 1) + 0;
                ContentValues row = new ContentValues();
                row.put("URL", photo.url);
                row.put("CATS_ID", photo.cat_id);
                row.put("W", String.valueOf(photo.width));
                // Unlike replaceLinks, rows go in with IS_NEW set to 0, and no category counter is
                // touched. Marking new links is left to updateNewCounts.
                row.put("IS_NEW", "0");
                row.put("H", String.valueOf(photo.height));
                row.put("IMAGE_TYPE", Integer.valueOf(photo.image_type));
                row.put("BG", photo.bg);
                row.put("TAGS", photo.tags);
                row.put("ID", photo.id);
                row.put("FEED_ORDER", Integer.valueOf(photo.feed_order));
                row.put("IMAGE_TITLE", photo.title);
                row.put("USES", Integer.valueOf(uses));
                try {
                    if (writableDatabase.insert("LINKS", null, row) > 0) {
                        added++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // break leaves the loop, but the transaction is still marked successful below.
                    // The rows inserted before the failing one are therefore committed.
                    break;
                }
            }
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            try {
                writableDatabase.execSQL("VACUUM");
            } catch (Exception ignored) {
            }
            databaseHelper.close();
            DebugLog.logVerbose("-----------Adding Links", added);
        } catch (Exception ignored) {
        }
        return added;
    }

    /**
     * Deletes all of LINKS and inserts the photos in the same transaction. Readers see either the
     * old set or the new one.
     */
    public static int replaceAllLinks(List<Photo> photos, Context context) {
        // A null or empty list returns 0 before anything is deleted, so an empty download cannot
        // clear LINKS.
        if (photos == null) {
            return 0;
        }
        int added = 0;
        try {
            if (photos.isEmpty()) {
                return 0;
            }
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(context);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            try {
                writableDatabase.execSQL("VACUUM");
            } catch (Exception ignored) {
            }
            writableDatabase.beginTransaction();
            // The delete runs inside the same transaction as the inserts, so other connections do
            // not see an empty table between the two steps.
            writableDatabase.delete("LINKS", null, null);
            ContentValues contentValues = new ContentValues();
            contentValues.put("IS_NEW", "0");
            int maxUses = AppConstants.RANDOM_USES_BASE.intValue() + 1600;
            for (Photo photo : photos) {
                int uses = new Random().nextInt((maxUses - 0) + 1) + 0;
                ContentValues row = new ContentValues();
                row.put("URL", photo.url);
                row.put("CATS_ID", photo.cat_id);
                row.put("W", String.valueOf(photo.width));
                row.put("IS_NEW", "0");
                row.put("H", String.valueOf(photo.height));
                row.put("IMAGE_TYPE", Integer.valueOf(photo.image_type));
                row.put("BG", photo.bg);
                row.put("TAGS", photo.tags);
                row.put("ID", photo.id);
                row.put("FEED_ORDER", Integer.valueOf(photo.feed_order));
                row.put("IMAGE_TITLE", photo.title);
                row.put("USES", Integer.valueOf(uses));
                try {
                    if (writableDatabase.insert("LINKS", null, row) > 0) {
                        added++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A thrown insert stops the loop, and the commit below keeps the delete
                    // together with only the rows inserted so far.
                    break;
                }
            }
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            try {
                writableDatabase.execSQL("VACUUM");
            } catch (Exception ignored) {
            }
            databaseHelper.close();
        } catch (Exception ignored) {
        }
        return added;
    }

    /**
     * For each category, takes up to 10 of its newest links, stores that count in CATS.IS_NEW, and
     * sets IS_NEW to 1 on those links. For example, a category with 25 links gets "10" and ten
     * flagged rows, while one with 4 links gets "4". Links flagged earlier are not cleared here.
     */
    public static void updateNewCounts(Context context) {
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(context);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            // getCategories opens and closes its own helpers and also runs fillImageCounts, so the
            // category list is fully built before this loop writes.
            for (Category category : getCategories(context)) {
                List<Photo> linksByCategory = getLinksByCategory(context, category.id, "10");
                ContentValues contentValues = new ContentValues();
                contentValues.put("IS_NEW", Integer.toString(linksByCategory.size()));
                writableDatabase.update("CATS", contentValues, "ID=?", new String[]{category.id});
                for (Photo photo : linksByCategory) {
                    String[] idArgs = new String[]{photo.id};
                    ContentValues linkValues = new ContentValues();
                    linkValues.put("IS_NEW", "1");
                    writableDatabase.update("LINKS", linkValues, "ID=?", idArgs);
                }
            }
            databaseHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns up to 200 links flagged IS_NEW, newest ID first, each built with image type 5. Any
     * exception returns the photos collected before it.
     */
    public static List<Photo> getNewLinks() {
        List<Photo> photos = new ArrayList();
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
            Cursor rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder("SELECT  * FROM [VLINKS]  WHERE IS_NEW = 1  ORDER BY id desc limit 200 ").toString(), null);
            if (rawQuery.moveToFirst()) {
                do {
                    photos.add(cursorToLink(rawQuery, 5));
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            databaseHelper.close();
        } catch (Exception ignored) {
        }
        return photos;
    }

    public static List<Category> getFavoriteCategories(Context context) {
        Cursor rawQuery;
        List<Category> categories = new ArrayList();
        SQLiteOpenHelper databaseHelper;
        try {
            databaseHelper = new DatabaseHelper(context);
            // The SQL comes from the fav_cat string resource. Column 0 is used as the id, column 1
            // as the title and column 4 as the image count, so the resource's select list must
            // keep that order.
            rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder(context.getString(R.string.fav_cat)).toString(), null);
            if (rawQuery.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.id = rawQuery.getString(0);
                    category.title = rawQuery.getString(1);
                    category.link = rawQuery.getString(rawQuery.getColumnIndex("LINK"));
                    category.newCount = 0;
                    category.images_count = rawQuery.getInt(4);
                    category.imageType = 2;
                    // Adds up to three favorite URLs from the first page of the category, newest
                    // first, as preview images. A category with no favorites keeps an empty images
                    // list.
                    List<Photo> favoriteLinks = getFavoriteLinks(category.id, "0", "3");
                    Iterator it = favoriteLinks.iterator();
                    while (it.hasNext()) {
                        category.images.add(((Photo) it.next()).url);
                    }
                    categories.add(category);
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logVerbose(e.getMessage());
            // On failure, the categories built so far are returned straight away. The cursor and
            // helper are closed only on the normal path below.
            return categories;
        }
        try {
            rawQuery.close();
            databaseHelper.close();
        } catch (Exception e) {
        }
        return categories;
    }

    public static void updateUses(Photo photo) {
        try {
            // The in-memory count changes first: a favorite adds one, anything else subtracts one.
            // For example, uses 40 with isFav true stores 41. Callers must set isFav to the new
            // state before calling. The Photo keeps the changed count even if the database write
            // then fails.
            if (photo.isFav) {
                photo.uses++;
            } else {
                photo.uses--;
            }
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("USES", Integer.valueOf(photo.uses));
            writableDatabase.update("LINKS", contentValues, "ID=?", new String[]{photo.id});
            try {
                databaseHelper.close();
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All ids are updated in one transaction, which is faster than a separate commit for each row.
     * An id with no matching row is simply skipped, because update then changes nothing.
     */
    public static void markSeen(List<String> ids) {
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("IS_SEEN", "1");
            for (String id : ids) {
                writableDatabase.update("LINKS", contentValues, "ID=?", new String[]{id});
            }
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            try {
                databaseHelper.close();
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        }
    }

    public static void addToHistory(Photo photo) {
        try {
            // Type 3 is the type getRecentLinks gives to history entries, so photos opened from
            // the history list are not added again. Photos already present in VRECENT are skipped
            // too, which keeps one HIST row per link.
            if (photo.image_type != 3) {
                if (photo.image_type != 7 && !isInHistory(photo.id)) {
                    SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
                    SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                    try {
                        writableDatabase.execSQL("VACUUM");
                    } catch (Exception ignored) {
                    }
                    ContentValues contentValues = new ContentValues();
                    // Integer.valueOf throws on a non-numeric id. The outer catch then logs it,
                    // and nothing is inserted.
                    contentValues.put("LINK_ID", Integer.valueOf(photo.id));
                    try {
                        writableDatabase.insert("HIST", null, contentValues);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    databaseHelper.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logVerbose("Error", e);
        }
    }

    /**
     * Writes width and height for the photos whose numeric ID is at most the current maximum ID.
     * For example, with a maximum of 500, photo "501" is skipped because no row for it can exist
     * yet. Every update runs in one transaction, and the log reports how many rows changed.
     */
    public static void updateSizes(List<Photo> photos) {
        try {
            int updated = 0;
            int lastLinkId = getLastLinkId(appContext);
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            for (Photo photo : photos) {
                // A non-numeric photo id throws here, and the whole method ends in the catch.
                if (Integer.valueOf(photo.id) <= lastLinkId) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("W", String.valueOf(photo.width));
                    contentValues.put("H", String.valueOf(photo.height));
                    updated += writableDatabase.update("LINKS", contentValues, "ID=?", new String[]{photo.id});
                }
            }
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            databaseHelper.close();
            DebugLog.logVerbose("Set Size done", updated);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets images_count on each given category to the number of its rows in VLINKS. The same
     * Category objects are changed and returned. count(ID) always yields one row, so categories
     * with no links are kept with a count of 0. An exception returns only the categories counted
     * before it, or an empty list if the database could not open.
     */
    public static List<Category> fillImageCounts(List<Category> categories) {
        List<Category> counted = new ArrayList();
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            for (Category category : categories) {
                // CAST lets the text id match the integer CATS_ID column. Without it, the value
                // bound as text would not compare equal to stored integers.
                Cursor rawQuery = writableDatabase.rawQuery(new StringBuilder("SELECT  count(ID) FROM [VLINKS]  WHERE CATS_ID = CAST(? AS INTEGER)").toString(), new String[]{category.id});
                if (rawQuery.moveToFirst()) {
                    category.images_count = rawQuery.getInt(0);
                    counted.add(category);
                }
                try {
                    rawQuery.close();
                } catch (Exception ignored) {
                }
            }
            databaseHelper.close();
        } catch (Exception ignored) {
        }
        return counted;
    }

    /**
     * limit is passed as the LIMIT, as text. Newest rows come first.
     */
    public static List<Photo> getLinksByCategory(Context context, String catId, String limit) {
        // Reads columns by position rather than by name, and skips the URL rewriting that
        // cursorToLink does. The image type is always 1. updateNewCounts passes "10" as the limit
        // to count a category's newest links.
        List<Photo> photos = new ArrayList();
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(context);
            Cursor rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder("SELECT  * FROM [VLINKS]  WHERE   CATS_ID = CAST(? AS INTEGER)  ORDER BY ID DESC  limit  ?").toString(), new String[]{catId, limit});
            if (rawQuery.moveToFirst()) {
                do {
                    Photo photo = new Photo();
                    photo.id = rawQuery.getString(0);
                    photo.url = rawQuery.getString(1);
                    photo.cat_id = rawQuery.getString(2);
                    // A NULL in column 3 throws here, and the outer catch returns the photos read
                    // before this row.
                    photo.isFav = rawQuery.getString(3).equals("1");
                    photo.image_type = 1;
                    try {
                        photo.bg = rawQuery.getString(9);
                    } catch (Exception ignored) {
                    }
                    try {
                        photo.isNew = rawQuery.getString(5).equals("1");
                    } catch (Exception ignored) {
                    }
                    try {
                        photo.cat_title = rawQuery.getString(6);
                    } catch (Exception ignored) {
                    }
                    try {
                        photo.tags = rawQuery.getString(7);
                    } catch (Exception ignored) {
                    }
                    photos.add(photo);
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            databaseHelper.close();
        } catch (Exception ignored) {
        }
        return photos;
    }

    // Removes the "<category id - 1>_" marker from the image URL.
    public static Photo normalizeUrl(Photo photo) {
        try {
            // For cat_id "5", the marker is "4_". A URL containing the checked host substring gets
            // "_" in its place, and any other URL gets "-". String.replace changes every
            // occurrence, not only the first. A null or non-numeric cat_id throws, and the URL is
            // left unchanged.
            int previousId = Integer.parseInt(photo.cat_id) - 1;
            if (photo.url.contains("staticflickr")) {
                photo.url = photo.url.replace(Integer.toString(previousId) + "_", "_");
            } else {
                photo.url = photo.url.replace(Integer.toString(previousId) + "_", "-");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photo;
    }

    /**
     * Maps a VLINKS row by column name and gives it the type the caller passes. A NULL IS_FAV
     * throws out of this method, and the caller's catch then ends its list. Each optional column
     * sits in its own try, so a missing one leaves only that field at its default.
     */
    public static Photo cursorToLink(Cursor cursor, int imageType) {
        Photo photo = new Photo();
        photo.id = cursor.getString(cursor.getColumnIndex("ID"));
        photo.url = cursor.getString(cursor.getColumnIndex("URL"));
        photo.cat_id = cursor.getString(cursor.getColumnIndex("CATS_ID"));
        photo.isFav = cursor.getString(cursor.getColumnIndex("IS_FAV")).equals("1");
        photo.image_type = imageType;
        try {
            photo.bg = cursor.getString(cursor.getColumnIndex("BG"));
            // Background colors are stored with or without the leading hash. For example, "ff0000"
            // becomes "#ff0000". A NULL value throws into the catch and leaves bg null.
            if (!photo.bg.startsWith("#")) {
                photo.bg = "#" + photo.bg;
            }
        } catch (Exception ignored) {
        }
        try {
            photo.isNew = cursor.getString(cursor.getColumnIndex("IS_NEW")).equals("1");
        } catch (Exception ignored) {
        }
        try {
            // Both titles share one try, so a missing TITLE column also leaves title unset.
            photo.cat_title = cursor.getString(cursor.getColumnIndex("TITLE"));
            photo.title = cursor.getString(cursor.getColumnIndex("IMAGE_TITLE"));
        } catch (Exception ignored) {
        }
        try {
            photo.tags = cursor.getString(cursor.getColumnIndex("TAGS"));
        } catch (Exception ignored) {
        }
        try {
            photo.uses = cursor.getInt(cursor.getColumnIndexOrThrow("USES"));
        } catch (Exception ignored) {
        }
        try {
            // Height is parsed before width. If H fails to parse, width is not read either.
            photo.height = Integer.parseInt(cursor.getString(cursor.getColumnIndex("H")));
            photo.width = Integer.parseInt(cursor.getString(cursor.getColumnIndex("W")));
        } catch (Exception ignored) {
        }
        // The stored URL is kept in extra3 before it is resolved, so callers still have the raw
        // value. normalizeUrl then works on the resolved URL.
        photo.extra3 = photo.url;
        photo.url = AppUtils.resolveImageUrl(photo.extra3);
        normalizeUrl(photo);
        return photo;
    }

    /**
     * Returns unseen links from visible categories in random order. limit is the LIMIT.
     */
    public static List<Photo> getUnseenRandomLinks(String limit) {
        // Picks up to limit random links that are not yet seen and belong to visible categories,
        // each with image type 6. Any exception returns what was read before it. Every call can
        // return a different set, because the order comes from RANDOM().
        int count = 0;
        SQLiteOpenHelper databaseHelper = null;
        List<Photo> photos = new ArrayList();
        try {
            Cursor rawQuery;
            databaseHelper = new DatabaseHelper(appContext);
            rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder("SELECT  * FROM [VLINKS]  WHERE IS_VISIBLE = 1 AND IS_SEEN=0  ORDER BY RANDOM()   limit  ?").toString(), new String[]{limit});
            if (rawQuery.moveToFirst()) {
                do {
                    photos.add(cursorToLink(rawQuery, 6));
                } while (rawQuery.moveToNext());
            }
            try {
                rawQuery.close();
            } catch (Exception ignored) {
            }
        } catch (Exception ignored) {
        } finally {
            if (databaseHelper != null) {
                try {
                    databaseHelper.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        List<Photo> firstTen = new ArrayList();
        for (Photo photo : photos) {
            firstTen.add(photo);
            count++;
            if (count == 10) {
                break;
            }
        }
        return photos;
    }

    /**
     * catId is the category id, lastId is the paging key ("0" for the first page, otherwise the last
     * ID already shown), and limit is the LIMIT.
     */
    public static List<Photo> getLinksForCategory(String catId, String lastId, String limit) {
        // Returns one page of a category's links. When the SHOW_IMAGES_RANDOMLY preference is on,
        // only unseen links are read, and lastId is used only to spot the first page, not to page
        // the query. Otherwise, pages go by descending ID, keyed on lastId.
        String countQuery;
        if (AppUtils.getBoolean("SHOW_IMAGES_RANDOMLY", false)) {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
            List<Photo> photos = new ArrayList();
            try {
                String order;
                // The sort direction alternates on the value returned by
                // AppUtils.incrementCounter, so repeated visits can start from either end of the
                // category.
                if (AppUtils.incrementCounter("unseen_order", 2) == 2) {
                    order = "asc";
                } else {
                    order = "desc";
                }
                // The category id and limit are bound as text. CAST turns the id into an integer,
                // and SQLite applies the text limit as a number.
                Cursor rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder("SELECT  * FROM [VLINKS]  WHERE CATS_ID = CAST(? AS INTEGER) AND IS_SEEN=0  ORDER BY id " + order + " limit  ?").toString(), new String[]{catId, limit});
                if (rawQuery.moveToFirst()) {
                    do {
                        photos.add(cursorToLink(rawQuery, 1));
                    } while (rawQuery.moveToNext());
                }
                rawQuery.close();
                databaseHelper.close();
            } catch (Exception ignored) {
            } finally {
                databaseHelper.close();
            }
            // On the first page, an empty result clears IS_SEEN for the category and runs the
            // query again, so a fully seen category starts over. A category with no links, where
            // nothing was cleared, is not queried again.
            if (lastId.equals("0") && photos.size() == 0) {
                int cleared = 0;
                try {
                    SQLiteOpenHelper resetHelper = new DatabaseHelper(appContext);
                    SQLiteDatabase writableDatabase = resetHelper.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("IS_SEEN", Integer.valueOf(0));
                    cleared = writableDatabase.update("LINKS", contentValues, "CATS_ID = ?", new String[]{catId});
                    resetHelper.close();
                } catch (Exception e) {
                }
                if (cleared > 0) {
                    photos = getLinksForCategory(catId, lastId, limit);
                }
            }
            // Only a page of 1 to 19 links goes on to the checks below. An empty page, or one of
            // 20 or more, is returned as it is.
            if (photos.size() <= 0 || photos.size() >= Integer.valueOf("20")) {
                return photos;
            }
            int linkCount = 0;
            try {
                // Category "0" counts the whole LINKS table instead of one category, so it takes
                // no bind arguments.
                countQuery = (catId.equals("0") ? new StringBuilder("SELECT  count(ID) FROM [LINKS]") : new StringBuilder("SELECT  count(ID) FROM [LINKS]  WHERE CATS_ID = CAST(? AS INTEGER)")).toString();
                String[] countArgs = catId.equals("0") ? null : new String[]{catId};
                DatabaseHelper countHelper = new DatabaseHelper(appContext);
                Cursor cursor = countHelper.getWritableDatabase().rawQuery(countQuery, countArgs);
                if (cursor.moveToFirst()) {
                    do {
                        linkCount = cursor.getInt(0);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                countHelper.close();
            } catch (Exception ignored) {
            }
            // The page is marked seen only when it holds every link of the category. For example,
            // a category with 12 links returns all 12 unseen ones, and they are marked seen. The
            // next first-page call then finds none, clears IS_SEEN and starts over. With 15 links
            // in total, the 12 are returned without being marked.
            if (linkCount != photos.size()) {
                return photos;
            }
            try {
                SQLiteOpenHelper seenHelper = new DatabaseHelper(appContext);
                SQLiteDatabase db = seenHelper.getWritableDatabase();
                db.beginTransaction();
                ContentValues contentValues = new ContentValues();
                contentValues.put("IS_SEEN", "1");
                for (Photo photo : photos) {
                    db.update("LINKS", contentValues, "ID=?", new String[]{photo.id});
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                seenHelper.close();
                return photos;
            } catch (Exception e) {
                return photos;
            }
        }
        String query;
        SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
        List<Photo> photos = new ArrayList();
        try {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // In normal mode, pages go by descending ID. A non-"0" lastId returns only IDs below it.
            StringBuilder firstPageQuery = new StringBuilder("SELECT  * FROM [VLINKS]  WHERE CATS_ID = ");
            firstPageQuery.append("CAST(? AS INTEGER)");
            firstPageQuery.append("   ORDER BY id desc limit  ");
            firstPageQuery.append("?");
            StringBuilder nextPageQuery = new StringBuilder("SELECT  * FROM [VLINKS]  WHERE CATS_ID = ");
            nextPageQuery.append("CAST(? AS INTEGER)");
            nextPageQuery.append(" and id < ");
            nextPageQuery.append("CAST(? AS INTEGER)");
            nextPageQuery.append("  ORDER BY id desc limit  ");
            nextPageQuery.append("?");
            String[] queryArgs;
            // For example, lastId "0" with limit "20" gives the 20 newest links. Passing the
            // smallest ID shown, such as "480", then gives the next 20 below it.
            if (lastId.equals("0")) {
                query = firstPageQuery.toString();
                queryArgs = new String[]{catId, limit};
            } else {
                query = nextPageQuery.toString();
                queryArgs = new String[]{catId, lastId, limit};
            }
            Cursor cursor = db.rawQuery(query, queryArgs);
            if (cursor.moveToFirst()) {
                do {
                    photos.add(cursorToLink(cursor, 1));
                } while (cursor.moveToNext());
            }
            cursor.close();
            databaseHelper.close();
        } catch (Exception ignored) {
        } finally {
            // The helper is closed again in finally, which also covers a query that threw before
            // the close inside the try.
            databaseHelper.close();
        }
        return photos;
    }

    /**
     * fav is stored as text in IS_FAV. Readers treat only "1" as a favorite.
     */
    public static void setFavorite(String id, int fav) {
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("IS_FAV", Integer.toString(fav));
            writableDatabase.update("LINKS", contentValues, "ID=?", new String[]{id});
            databaseHelper.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Both lists are applied in one transaction, visible ids first and hidden ids second. An id
     * that appears in both lists therefore ends up hidden.
     */
    public static void setCategoriesVisible(List<String> visibleIds, List<String> hiddenIds) {
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            for (String id : visibleIds) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("IS_VISIBLE", Integer.valueOf(1));
                writableDatabase.update("CATS", contentValues, "ID=?", new String[]{id});
            }
            for (String id : hiddenIds) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("IS_VISIBLE", Integer.valueOf(0));
                writableDatabase.update("CATS", contentValues, "ID=?", new String[]{id});
            }
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            try {
                // VACUUM runs only after endTransaction, because SQLite rejects it inside a
                // transaction. Its failure does not undo the committed changes.
                writableDatabase.execSQL("VACUUM");
            } catch (Exception ignored) {
            }
            databaseHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds each category from CATS and then fills in image counts through fillImageCounts. A
     * non-numeric value in column 2 throws while parsing newCount. Only the categories read before
     * that row are counted and returned.
     */
    public static List<Category> getCategories(Context context) {
        List<Category> categories = new ArrayList();
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(context);
            Cursor rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder("SELECT  * FROM [CATS] ").toString(), null);
            if (rawQuery.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.id = rawQuery.getString(0);
                    category.title = rawQuery.getString(1);
                    category.link = category.getLink();
                    category.pos = rawQuery.getInt(rawQuery.getColumnIndex("POS"));
                    category.setVisible(rawQuery.getInt(rawQuery.getColumnIndex("IS_VISIBLE")) == 1);
                    category.newCount = Integer.parseInt(rawQuery.getString(2));
                    category.index_path = rawQuery.getString(4);
                    categories.add(category);
                } while (rawQuery.moveToNext());
            }
            try {
                rawQuery.close();
                databaseHelper.close();
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            DebugLog.logVerbose(e.getMessage());
        }
        return fillImageCounts(categories);
    }

    public static List<Category> getCategoriesByType(int imageType) {
        List<Category> categories = new ArrayList();
        try {
            Category category;
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
            // Rows come back ordered by POS, so the returned list follows each category's stored
            // position.
            Cursor rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder("SELECT  * FROM [CATS] ORDER BY POS").toString(), null);
            if (rawQuery.moveToFirst()) {
                do {
                    category = new Category();
                    category.id = rawQuery.getString(0);
                    category.title = rawQuery.getString(1);
                    category.link = rawQuery.getString(rawQuery.getColumnIndex("LINK"));
                    category.pos = rawQuery.getInt(rawQuery.getColumnIndex("POS"));
                    category.newCount = Integer.parseInt(rawQuery.getString(2));
                    category.index_path = rawQuery.getString(4);
                    category.imageType = imageType;
                    if (rawQuery.getInt(rawQuery.getColumnIndex("IS_VISIBLE")) == 1) {
                        category.setVisible(true);
                    } else {
                        category.setVisible(false);
                    }
                    // Three random links give the preview URLs for each category. Every row
                    // therefore runs one more query with its own helper.
                    List<Photo> randomLinksByCategory = getRandomLinksByCategory(category.id, "3");
                    Iterator it = randomLinksByCategory.iterator();
                    while (it.hasNext()) {
                        category.images.add(((Photo) it.next()).url);
                    }
                    // Type 5 keeps only categories with a positive new count, after the two
                    // filters. The first filter lets through newCount 0 or more, and the second
                    // one below keeps only values above 0. Other types keep categories that have
                    // at least one image. For example, a category with newCount 3 but no images
                    // shows for type 5 only.
                    if (imageType == 5) {
                        if (category.newCount >= 0) {
                            categories.add(category);
                        }
                    } else {
                        categories.add(category);
                    }
                } while (rawQuery.moveToNext());
            }
            try {
                rawQuery.close();
                databaseHelper.close();
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            DebugLog.logVerbose(e.getMessage());
        }
        List<Category> fillImageCounts = fillImageCounts(categories);
        List<Category> shown = new ArrayList();
        for (Category category : fillImageCounts) {
            if (imageType == 5) {
                if (category.newCount > 0) {
                    shown.add(category);
                }
            } else if (category.images_count > 0) {
                shown.add(category);
            }
        }
        return shown;
    }

    /**
     * Reports whether VRECENT has a row for this link id. Any exception before the first row is
     * read gives false, so a database error makes a link look absent from history.
     */
    public static boolean isInHistory(String linkId) {
        SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
        List entries = new ArrayList();
        try {
            Cursor rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder("SELECT  * FROM [VRECENT]  WHERE LINK_ID = CAST(? AS INTEGER)").toString(), new String[]{linkId});
            if (rawQuery.moveToFirst()) {
                do {
                    entries.add(cursorToRecentLink(rawQuery, 1));
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            databaseHelper.close();
        } catch (Exception ignored) {
        } finally {
            databaseHelper.close();
        }
        return entries.size() > 0;
    }

    /**
     * Returns up to 50 history entries, highest VRECENT id first, each with image type 3.
     * addToHistory recognises that type and skips it.
     */
    public static List getRecentLinks() {
        List photos = new ArrayList();
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
            Cursor rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder("SELECT  * FROM [VRECENT]   ORDER BY id desc limit  50").toString(), null);
            if (rawQuery.moveToFirst()) {
                do {
                    photos.add(cursorToRecentLink(rawQuery, 3));
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            databaseHelper.close();
        } catch (Exception ignored) {
        }
        return photos;
    }

    /**
     * The resource fav_cat_by_id is a format string that takes the id as an integer. A non-numeric
     * id throws and returns null.
     */
    public static Category getCategoryById(Context context, String id) {
        Cursor rawQuery;
        Category category = null;
        SQLiteOpenHelper databaseHelper;
        try {
            databaseHelper = new DatabaseHelper(context);
            rawQuery = databaseHelper.getWritableDatabase().rawQuery(String.format(Locale.ENGLISH, context.getString(R.string.fav_cat_by_id), Integer.valueOf(id)), null);
            // When several rows match, the last one read overwrites the earlier ones. When none
            // match, the method returns null.
            if (rawQuery.moveToFirst()) {
                do {
                    category = new Category();
                    category.id = rawQuery.getString(0);
                    category.title = rawQuery.getString(1);
                    category.link = rawQuery.getString(rawQuery.getColumnIndex("LINK"));
                    category.newCount = 0;
                    category.images_count = rawQuery.getInt(4);
                    category.imageType = 2;
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logVerbose(e.getMessage());
            return category;
        }
        try {
            rawQuery.close();
            databaseHelper.close();
        } catch (Exception e) {
        }
        return category;
    }

    public static void saveCategories(List<Category> categories) {
        // Topics are read before CATS is deleted, so the earlier visibility choices can be
        // restored after the rows are rewritten.
        List<FeedItem> topics = getTopics();
        SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
        try {
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            // CATS is cleared and refilled in one transaction. The inserted rows carry no
            // IS_VISIBLE or IS_NEW value, so those columns start from whatever the table gives new
            // rows.
            writableDatabase.delete("CATS", null, null);
            for (Category category : categories) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("ID", category.id);
                contentValues.put("TITLE", category.title);
                contentValues.put("INDEX_PATH", category.index_path);
                contentValues.put("LINK", category.link);
                contentValues.put("POS", Long.valueOf(category.pos));
                try {
                    // A failed insert is only logged, and the loop continues. One bad category
                    // does not roll back the others.
                    DebugLog.logVerbose("New Cat Added " + category.title, writableDatabase.insert("CATS", null, contentValues));
                } catch (Exception e) {
                    DebugLog.logVerbose(e.getMessage());
                }
            }
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        } catch (Exception e) {
            DebugLog.logVerbose(e.getMessage());
        } finally {
            databaseHelper.close();
        }
        // On a first run CATS was empty, so getTopics returns nothing and visibility is left as
        // inserted. Otherwise, the ids that were selected before are set visible again through
        // setCategoriesVisible.
        if (!topics.isEmpty()) {
            try {
                List<String> visibleIds = new ArrayList();
                List<String> hiddenIds = new ArrayList();
                for (FeedItem feedItem : topics) {
                    // The cast holds for lists from getTopics, which only adds SelectableTopic
                    // items. Any other type would be caught below as an exception.
                    SelectableTopic selectableTopic = (SelectableTopic) feedItem;
                    if (selectableTopic.selected) {
                        visibleIds.add(selectableTopic.topic_id);
                    }
                }
                setCategoriesVisible(visibleIds, hiddenIds);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static List<HomeSection> getExtraCategories() {
        Cursor rawQuery;
        List<HomeSection> sections = new ArrayList();
        SQLiteOpenHelper databaseHelper;
        try {
            databaseHelper = new DatabaseHelper(appContext);
            rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder("SELECT  * FROM [EXTRA_CAT]").toString(), null);
            if (rawQuery.moveToFirst()) {
                do {
                    HomeSection homeSection = new HomeSection();
                    homeSection.id = rawQuery.getString(0);
                    homeSection.title = rawQuery.getString(1);
                    homeSection.ps = rawQuery.getString(2);
                    homeSection.link = rawQuery.getString(3);
                    // A section shows on the main screen when the show_extra_main preference
                    // contains "#<id>_". For example, id 4 looks for "#4_", so "#4_#9_" marks
                    // sections 4 and 9. It does not mark section 49, because "#49_" does not
                    // contain "#4_".
                    homeSection.setShowInMain(AppUtils.getString("show_extra_main", "").contains("#$_".replace("$", homeSection.id)));
                    sections.add(homeSection);
                } while (rawQuery.moveToNext());
            }
        } catch (Exception e) {
            DebugLog.logVerbose(e.getMessage());
            return sections;
        }
        try {
            rawQuery.close();
            databaseHelper.close();
        } catch (Exception e) {
        }
        return sections;
    }

    public static void saveExtraCategories(List<HomeSection> sections, Context context) {
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(context);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            // The delete and the inserts share one transaction, so the table is swapped in a
            // single commit. A failing insert is only logged.
            writableDatabase.delete("EXTRA_CAT", null, null);
            for (HomeSection homeSection : sections) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("ID", homeSection.id);
                contentValues.put("TITLE", homeSection.title);
                contentValues.put("PS", homeSection.ps);
                contentValues.put("LINK", homeSection.link);
                try {
                    writableDatabase.insert("EXTRA_CAT", null, contentValues);
                } catch (Exception e) {
                    DebugLog.logVerbose(e.getMessage());
                }
            }
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
            databaseHelper.close();
            DebugLog.logVerbose("addExtraCat", "Done");
        } catch (Exception e) {
            DebugLog.logVerbose(e.getMessage());
        }
    }

    /**
     * Maps a VRECENT row. The photo id comes from LINK_ID, and both title fields are filled from
     * the same TITLE column. Background, tags, uses and size are not read here. A NULL IS_FAV
     * throws to the caller.
     */
    public static Photo cursorToRecentLink(Cursor cursor, int imageType) {
        Photo photo = new Photo();
        photo.id = cursor.getString(cursor.getColumnIndex("LINK_ID"));
        photo.url = cursor.getString(cursor.getColumnIndex("URL"));
        photo.cat_id = cursor.getString(cursor.getColumnIndex("CATS_ID"));
        photo.isFav = cursor.getString(cursor.getColumnIndex("IS_FAV")).equals("1");
        photo.image_type = imageType;
        try {
            photo.cat_title = cursor.getString(cursor.getColumnIndex("TITLE"));
            photo.title = cursor.getString(cursor.getColumnIndex("TITLE"));
        } catch (Exception ignored) {
        }
        photo.extra3 = photo.url;
        photo.url = AppUtils.resolveImageUrl(photo.extra3);
        normalizeUrl(photo);
        return photo;
    }

    /**
     * limit is the LIMIT. Rows come back in random order, so previews differ between calls.
     */
    public static List<Photo> getRandomLinksByCategory(String catId, String limit) {
        SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
        List<Photo> photos = new ArrayList();
        try {
            // getCategoriesByType passes "3" here to get the three preview images for each
            // category.
            Cursor rawQuery = databaseHelper.getWritableDatabase().rawQuery(new StringBuilder("SELECT  * FROM [VLINKS]  WHERE CATS_ID = CAST(? AS INTEGER)   ORDER BY RANDOM() limit  ?").toString(), new String[]{catId, limit});
            if (rawQuery.moveToFirst()) {
                do {
                    photos.add(cursorToLink(rawQuery, 1));
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            databaseHelper.close();
        } catch (Exception ignored) {
        } finally {
            databaseHelper.close();
        }
        return photos;
    }

    /**
     * Pages through a category's favorites, newest ID first, using the same lastId rule as the
     * normal mode of getLinksForCategory: "0" gives the first page, and any other value gives IDs
     * below it. Each photo gets image type 2. getFavoriteCategories calls this with "0" and "3"
     * for its previews.
     */
    public static List<Photo> getFavoriteLinks(String catId, String lastId, String limit) {
        String query;
        List<Photo> photos = new ArrayList();
        try {
            SQLiteOpenHelper databaseHelper = new DatabaseHelper(appContext);
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            StringBuilder firstPageQuery = new StringBuilder("SELECT  * FROM [VLINKS]  WHERE IS_FAV=1 AND CATS_ID = ");
            firstPageQuery.append("CAST(? AS INTEGER)");
            firstPageQuery.append("   ORDER BY id desc limit  ");
            firstPageQuery.append("?");
            StringBuilder nextPageQuery = new StringBuilder("SELECT  * FROM [VLINKS]  WHERE IS_FAV=1 AND CATS_ID = ");
            nextPageQuery.append("CAST(? AS INTEGER)");
            nextPageQuery.append(" and id < ");
            nextPageQuery.append("CAST(? AS INTEGER)");
            nextPageQuery.append("   ORDER BY id desc limit  ");
            nextPageQuery.append("?");
            String[] queryArgs;
            if (lastId.equals("0")) {
                query = firstPageQuery.toString();
                queryArgs = new String[]{catId, limit};
            } else {
                query = nextPageQuery.toString();
                queryArgs = new String[]{catId, lastId, limit};
            }
            Cursor rawQuery = writableDatabase.rawQuery(query, queryArgs);
            if (rawQuery.moveToFirst()) {
                do {
                    photos.add(cursorToLink(rawQuery, 2));
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            databaseHelper.close();
        } catch (Exception ignored) {
        }
        return photos;
    }
}
