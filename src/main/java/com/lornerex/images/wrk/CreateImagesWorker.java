/*
 * Rebuilds the local image database from bundled data. doWork deletes every database named in
 * DatabaseHelper.databaseNames and applies a JSON configuration parsed by loadRawJson. It then
 * imports semicolon-separated photo lines from three asset files through importImagesFromAssets. A
 * positive import count ends in success with WORKER_STATUS 1; otherwise the result depends on
 * whether LinkRepository still reports a last link id.
 */
package com.lornerex.images.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.Data;

import com.lornerex.images.R;

import app.core.db.DatabaseHelper;
import app.core.db.LinkRepository;
import app.core.model.Photo;
import app.core.util.AppUtils;
import app.core.util.DebugLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CreateImagesWorker extends Worker {

    public CreateImagesWorker(@NonNull Context context,
                               @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Reads the raw resource as UTF-8 and parses it as a JSON object, returning null when none of
     * the ten attempts succeeds.
     */
    public final JSONObject loadRawJson(int id) {
        InputStream is = getApplicationContext().getResources().openRawResource( id );

        Writer writer = new StringWriter();

        char[] buffer = new char[1024];

        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader( is, "UTF-8" ) );

            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n );
            }
        } catch( Exception e ) {
            // keep whatever was read so far
        } finally {
            try {
                is.close();
            }
            catch( Exception e ) {
                e.printStackTrace();
            }

        }

        String jsonString = writer.toString();

        JSONObject json = null;

        // retry parsing with up to 9 leading characters skipped
        int start;
        for ( start = 0; start < 10; start++ ) {
            try {
                json = new JSONObject(jsonString.substring(start));
            } catch (Exception ex) {
                continue;
            }
            break;
        }

        if( start == 10 )
            return null;
        return json;
    }


    @NonNull
    @Override
    public Result doWork() {

        DebugLog.logVerbose("Job Run", new Date().toString());

        try {
            // A failed deletion is only printed, so the import still runs.
            for( String database : DatabaseHelper.databaseNames )
                getApplicationContext().deleteDatabase(database);
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        try {
            // applyCatsConfig receives null when the resource could not be parsed; anything it
            // throws reaches the outer catch and yields failure.
            AppUtils.applyCatsConfig(loadRawJson( R.raw.s ) );
            try {
                // An exception from the import is caught here, so control still falls through to
                // the last-link-id check.
                if (importImagesFromAssets() > 0) {
                    Map<String,Object> status = new HashMap<>();
                    status.put("WORKER_STATUS", 1);

                    return Result.success(new Data( status ));
                }
            } catch( Exception e ) {
                e.printStackTrace();
            }

            int lastLinkId = 0;
            try {
                lastLinkId = LinkRepository.getLastLinkId(getApplicationContext());
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            // A last link id of 0, including when the lookup threw, yields success carrying
            // WORKER_STATUS 0 and the cannot_create_database alert text. A nonzero id after an
            // import that saved nothing yields failure.
            if( lastLinkId == 0 ) {
                Map<String,Object> status = new HashMap<>();
                status.put("WORKER_STATUS", 0);
                status.put("alert", getApplicationContext().getString(R.string.cannot_create_database));

                return Result.success(new Data( status ));
            }

            return Result.failure();
        } catch( Exception e ) {
            e.printStackTrace();
        }

        return Result.failure();
    }

    /**
     * Reads each asset line by line, builds a Photo per line and saves each file's batch. Returns
     * the total the repository reports as saved, or 0 when no line was read or something outside
     * the per-line handlers throws.
     */
    public final int importImagesFromAssets() {

        int totalSaved = 0;
        try {

            String[] files = { "fonts/fonts1", "fonts/fonts2", "fonts/fonts3" };
            // counter counts lines from all files, including lines that failed to parse, and is
            // not reset between files.
            int counter = 0;
            for( int index = 0; index < files.length; index++ ) {
                String asset = files[index];
                List<Photo> list = new ArrayList<Photo>();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader( getApplicationContext().getAssets().open( asset)));
                String line;
                while ((line = reader.readLine()) != null) {
                    //process line
                    boolean shift = false;
                    try {

                        final Photo photo = new Photo();
                        // Fields by position are 0 id, 1 url, 2 cat_id, 3 bg colour, 4 width and 5
                        // height. A line with fewer than six fields throws and goes to the second
                        // attempt.
                        photo.url = line.split(";")[1];
                        photo.bg = line.split(";")[3];
                        // A bg of "0", or one of exactly three characters, becomes the default
                        // "#EFEFEF". Any other value gets a '#' prefix, so "FFAA00" becomes
                        // "#FFAA00".
                        if (photo.bg.equals("0") || photo.bg.length() == 3) {
                            photo.bg = "#EFEFEF";
                        } else {
                            photo.bg = "#" + photo.bg;
                        }

                        photo.cat_id = line.split(";")[2];
                        photo.id = line.split(";")[0].trim();

                        // Spaces inside the id are removed before parsing, so " 12 34" becomes id
                        // "1234" and feed_order 1234.
                        photo.id = photo.id.replace(" ", "");
                        photo.feed_order = Integer.parseInt(photo.id);

                        photo.width = Integer.parseInt(line.split(";")[4]);
                        photo.height = Integer.parseInt(line.split(";")[5]);

                        list.add(photo);
                    } catch (Exception e) {
                        // Any failure, such as a non-numeric id, width or height, marks the line
                        // for the second attempt. The photo was not added, because list.add is the
                        // last step.
                        shift = true;
                        DebugLog.logVerbose("Error", "[" + line.split(";")[0] + "]");
                    }

                    try {
                        // On the second try bg is already prefixed with '#' when it is checked, so
                        // a bg of "0" or "1" is compared with that prefix.
                        if (shift) { // retry with the first character of the id dropped
                            final Photo photo = new Photo();
                            photo.url = line.split(";")[1];
                            photo.bg = "#" + line.split(";")[3];
                            if (photo.bg.equals("#0") || photo.bg.equals("#1")) {
                                photo.bg = "#EFEFEF";
                            }
                            photo.cat_id = line.split(";")[2];
                            photo.id = line.split(";")[0].trim();

                            // The trimmed id loses its first character but keeps any inner spaces,
                            // so "x42" gives id "42" and feed_order 42. A line that still fails is
                            // only logged and skipped.
                            photo.id = photo.id.substring(1);
                            photo.feed_order = Integer.parseInt(photo.id);

                            photo.width = Integer.parseInt(line.split(";")[4]);
                            photo.height = Integer.parseInt(line.split(";")[5]);

                            list.add(photo);
                        }
                    } catch (Exception e) {
                        DebugLog.logVerbose("Error2", "[" + line.split(";")[0] + "]");
                        e.printStackTrace();
                    }
                    counter++;
                }
                reader.close();
                if( counter > 0 ) {
                    // Until a save reports a nonzero count, each file goes through
                    // replaceAllLinks, which replaces the stored links. Once the total is nonzero,
                    // later files are appended with insertLinks.
                    if( totalSaved == 0 )
                        totalSaved += LinkRepository.replaceAllLinks(list, getApplicationContext());
                    else
                        totalSaved += LinkRepository.insertLinks( list, getApplicationContext());
                }
            }

            // size_updated is set once the loop ends without an exception, even if no line was
            // read.
            AppUtils.saveBoolean("size_updated", true);
            if( counter > 0 ) {
                LinkRepository.updateNewCounts(getApplicationContext());
                // The highest link id after the import is stored under "dbv".
                int lastLinkId = LinkRepository.getLastLinkId(getApplicationContext());
                AppUtils.saveInt("dbv",lastLinkId);
                return totalSaved;
            }

        } catch ( Exception e ) {
            DebugLog.logVerbose("error", e);
        }

        return 0;
    }
}
