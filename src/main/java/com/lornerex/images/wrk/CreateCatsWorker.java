/*
 * Builds category records from a JSON raw resource and stores them through LinkRepository when run
 * as a background worker. doWork reads the resource with loadRawJson, passes the parsed object to
 * saveCats, and returns success with WORKER_STATUS 1 whenever no exception escapes. Because
 * saveCats catches every exception itself, a missing or unparsable resource still ends in success,
 * with nothing saved.
 */
package com.lornerex.images.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.Data;

import app.core.db.LinkRepository;
import app.core.model.Category;
import app.core.util.DebugLog;

import com.lornerex.images.R;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateCatsWorker extends Worker {

    public CreateCatsWorker(@NonNull Context context,
                             @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Maps each element of the "cats" array to a Category, with name becoming title and index
     * becoming index_path, and saves the whole batch in one call after the loop. A missing key, a
     * wrong type or a null jObj jumps to the catch and returns 0, so one bad entry means no
     * category from this object is saved.
     */
    public final int saveCats( JSONObject jObj ) {
        int count = 0;
        try {
            List<Category> list = new ArrayList<>();
            JSONArray cats = jObj.getJSONArray( "cats" );
            for( int i = 0; i < cats.length(); i++ ) {
                JSONObject obj = cats.getJSONObject( i );
                Category cat = new Category();
                cat.id = obj.getString( "id" );
                cat.title = obj.getString( "name" );
                cat.link = obj.getString( "link" );
                cat.index_path = obj.getString( "index" );
                list.add( cat );
                count++;
            }
            // An empty array skips the save and returns 0.
            if( count > 0 )
                LinkRepository.saveCategories(list);
        } catch ( Exception e ) {
            return 0;
        }
        return count;
    }

    /**
     * Reads the whole resource as UTF-8 text, then tries to parse it as a JSON object, returning
     * null when no attempt succeeds.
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
        // Example: text with three stray leading characters fails at start 0 to 2 and parses at
        // start 3. When the text is shorter than start, substring throws and the loop moves on.
        for ( start = 0; start < 10; start++ ) {
            try {
                json = new JSONObject(jsonString.substring(start));
            } catch (Exception ex) {
                continue;
            }
            break;
        }

        // start reaches 10 only when all ten attempts threw, because a successful parse breaks out
        // earlier.
        if( start == 10 )
            return null;
        return json;
    }

    @NonNull
    @Override
    public Result doWork() {
        DebugLog.logVerbose("Job Run", new Date().toString());

        try {
            saveCats(loadRawJson( R.raw.c ) );
            Map<String,Object> status = new HashMap<>();
            status.put("WORKER_STATUS", 1);

            return Result.success(new Data( status ));
        } catch( Exception e ) {
            e.printStackTrace();
            return Result.failure();
        }
    }
}
