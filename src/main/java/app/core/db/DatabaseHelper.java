/*
 * Manages the app's local SQLite schema through Android's SQLiteOpenHelper. onCreate builds the
 * CATS, LINKS, HIST and EXTRA_CAT tables, the VRECENT and VLINKS views, and two indexes on LINKS.
 * Any change of version, up or down, runs dropAllTables and then onCreate. The schema is rebuilt
 * from scratch rather than migrated, and the stored rows are discarded.
 */
package app.core.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Dots become underscores, so the file on disk is "com_lornerex_images", not the first entry
     * of databaseNames.
     */
    public static final String databaseName = "com.lornerex.images".replace(".", "_");
    public static final String[] databaseNames = new String[]{"com.lornerex.images.db", "WP_SETTINGS", "Albums_DB", "WPLOG"};
    /**
     * Raising or lowering this number makes the next open call onUpgrade or onDowngrade, and both
     * of them wipe and recreate the schema.
     */
    private static final int VERSION = 5;

    public DatabaseHelper(Context context) {
        // No CursorFactory is passed, so SQLite's default cursor is used. The file itself is
        // opened on the first getReadableDatabase or getWritableDatabase call, not here.
        super(context, databaseName, null, VERSION);
    }

    /**
     * Removes every object the schema may hold, including IMAGES, RECENT, VIMAGES and IND3, which
     * onCreate does not create. Every statement uses IF EXISTS, so an empty or partly built
     * database is accepted.
     */
    public final void dropAllTables(SQLiteDatabase database) {
        // These four drops share one try: if any of them fails, the method logs it and returns at
        // once, and the view and index drops below are skipped.
        try {
            database.execSQL("DROP TABLE IF EXISTS Links");
            database.execSQL("DROP TABLE IF EXISTS CATS");
            database.execSQL("DROP TABLE IF EXISTS HIST");
            database.execSQL("DROP TABLE IF EXISTS EXTRA_CAT");
        } catch (SQLException ex) {
            ex.printStackTrace();
            return;
        }


        // Each view and index drop has its own try, so one failure does not stop the rest.
        try {
            database.execSQL("DROP VIEW IF EXISTS VRECENT");
        } catch (Exception ignored) {
        }

        try {
            database.execSQL("DROP VIEW IF EXISTS VLINKS");
        } catch (Exception ignored) {
        }


        // In SQLite, dropping LINKS above already removes its indexes IND1 and IND2, so these
        // statements usually find nothing to drop, and IF EXISTS keeps that from failing.
        try {
            database.execSQL("DROP INDEX IF EXISTS IND1");
        } catch (Exception ignored) {
        }

        try {
            database.execSQL("DROP INDEX IF EXISTS IND2");
        } catch (Exception ignored) {
        }

        try {
            database.execSQL("DROP INDEX IF EXISTS IND3");
        } catch (Exception ignored) {
        }

        try {
            database.execSQL("DROP TABLE IF EXISTS IMAGES");
            database.execSQL("DROP TABLE IF EXISTS CATS");
            database.execSQL("DROP TABLE IF EXISTS RECENT");
            database.execSQL("DROP VIEW IF EXISTS VRECENT");
        } catch (Exception ignored) {
        }
        // views

        try {
            database.execSQL("DROP VIEW IF EXISTS VIMAGES");
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            // All the statements share one try: a failure is logged, the remaining statements are
            // skipped, and nothing is rethrown to SQLiteOpenHelper.
            database.execSQL("CREATE TABLE [CATS] (" +
                    "[ID] INTEGER  NOT NULL PRIMARY KEY ," +
                    "[TITLE] TEXT  NOT NULL," +
                    "[IS_NEW] INTEGER DEFAULT 0, " +
                    "POS INTEGER," +
                    "[INDEX_PATH] TEXT, " +
                    "[LINK] TEXT," +
                    "[IS_VISIBLE] INTEGER DEFAULT 0" +
                    ")");

            // IS_NEW defaults to 1 here but to 0 in CATS, and BG falls back to '#EFEFEF' when an
            // insert gives no colour.
            database.execSQL("CREATE TABLE [LINKS] (" +
                    "[ID] INTEGER  NOT NULL PRIMARY KEY ," +
                    "[URL] TEXT  NOT NULL," +
                    "[CATS_ID] INTEGER, " +
                    "[IS_FAV] INTEGER DEFAULT 0," +
                    "[IMAGE_TYPE] INTEGER DEFAULT 1," +
                    "[IS_NEW] INTEGER DEFAULT 1, " +
                    "TAGS TEXT  NOT NULL, " +
                    "W TEXT, " +
                    "H TEXT," +
                    "[IS_SEEN] INTEGER DEFAULT 0," +
                    "[FEED_ORDER] INTEGER DEFAULT 0, " +
                    "BG TEXT DEFAULT '#EFEFEF', " +
                    "IMAGE_TITLE TEXT, " +
                    "USES INTEGER DEFAULT 0" +
                    ")");


            // AUTOINCREMENT makes ID grow with each insert and never reuse a deleted value, so a
            // higher ID marks a later history entry.
            database.execSQL("create table [HIST] ([ID] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,LINK_ID INTEGER not null);");


            // Inner join across HIST, LINKS and CATS: a history row shows only if its link exists
            // and that link's CATS_ID matches a category. For example, a HIST row pointing to link
            // 7 whose CATS_ID is null is left out.
            database.execSQL("CREATE VIEW [VRECENT] AS " +
                    " SELECT HIST.LINK_ID, " +
                    " LINKS.URL " +
                    " , LINKS.CATS_ID, LINKS.IS_FAV, LINKS.IMAGE_TYPE,HIST.ID AS ID , CATS.TITLE AS TITLE " +
                    "FROM HIST, LINKS, CATS ON HIST.LINK_ID = LINKS.ID and LINKS.CATS_ID = CATS.ID");

            // Gives each link its category's TITLE and IS_VISIBLE. Because it is an inner join,
            // links whose CATS_ID has no CATS row are left out of the view.
            database.execSQL("CREATE VIEW [VLINKS] AS " +
                    " SELECT LINKS.ID AS ID, " +
                    " LINKS.URL AS URL " +
                    " , LINKS.CATS_ID AS CATS_ID," +
                    "LINKS.IS_FAV AS IS_FAV, " +
                    "LINKS.IMAGE_TYPE, " +
                    "LINKS.IS_NEW AS IS_NEW, " +
                    "CATS.TITLE AS TITLE ," +
                    "LINKS.TAGS AS TAGS, " +
                    "LINKS.W AS W, " +
                    "LINKS.H AS H, " +
                    "LINKS.IS_SEEN AS IS_SEEN," +
                    "LINKS.FEED_ORDER AS FEED_ORDER, " +
                    "CATS.IS_VISIBLE AS IS_VISIBLE, " +
                    "LINKS.BG AS BG, " +
                    "LINKS.IMAGE_TITLE AS IMAGE_TITLE, " +
                    "LINKS.USES AS USES " +
                    "FROM LINKS, CATS ON LINKS.CATS_ID = CATS.ID");

            database.execSQL("CREATE TABLE [EXTRA_CAT] (" +
                    "[ID] INTEGER  NOT NULL PRIMARY KEY ," +
                    "[TITLE] TEXT  NOT NULL," +
                    "[PS] TEXT  NOT NULL," +
                    "[LINK] TEXT  NOT NULL)");


            // IND1 serves lookups by category and IND2 serves filters on IS_NEW.
            database.execSQL("CREATE INDEX IND1 ON LINKS (CATS_ID  ) ");

            database.execSQL("CREATE INDEX IND2 ON LINKS (IS_NEW  ) ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Overriding this stops SQLiteOpenHelper from throwing when the stored version is higher;
        // the schema is rebuilt empty instead.
        dropAllTables(database);
        onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored, so every upgrade, for example from 4 to 5,
        // discards all rows and recreates the schema.
        dropAllTables(database);
        onCreate(database);
    }
}
