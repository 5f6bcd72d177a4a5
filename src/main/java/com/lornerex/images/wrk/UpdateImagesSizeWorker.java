/*
 * Updates stored image dimensions from two bundled assets of semicolon-separated lines. doWork
 * calls updateImageSizes and returns success with WORKER_STATUS 1. updateImageSizes catches its
 * own exceptions and always returns 0, so the worker reports success even when no size was
 * updated.
 */
package com.lornerex.images.wrk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.Data;

import app.core.db.LinkRepository;
import app.core.model.Photo;
import app.core.util.AppUtils;
import app.core.util.DebugLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateImagesSizeWorker extends Worker {

    public UpdateImagesSizeWorker(@NonNull Context context,
                              @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        DebugLog.logVerbose("imadte_worker Job Run", new Date().toString());

        // The returned count is not used.
        try {
            updateImageSizes();
            Map<String,Object> status = new HashMap<>();
            status.put("WORKER_STATUS", 1);

            return new Result.Success(new Data( status ));
        } catch( Exception e ) {
            e.printStackTrace();
            return new Result.Failure();
        }
    }

    /**
     * Reads each line as id;width;height. The id is trimmed and has its spaces removed, so " 7
     * 1;640;480" gives id "71", width 640 and height 480. A line that fails to parse is logged and
     * skipped.
     */
    public final int updateImageSizes() {

        final Context context = getApplicationContext();
        try {

            String[] files = { "ss", "ss2"};
            int counter = 0;
            for (int index = 0; index < files.length; index++) {
                String asset = files[index];
                List<Photo> list = new ArrayList<Photo>();

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(context.getAssets().open(asset)));
                String line;
                while ((line = reader.readLine()) != null) {
                    //process line
                    try {

                        final Photo photo = new Photo();
                        photo.id = line.split(";")[1];
                        photo.id = line.split(";")[0].trim();
                        photo.id = photo.id.replace(" ", "");
                        photo.width = Integer.parseInt(line.split(";")[1]);
                        photo.height = Integer.parseInt(line.split(";")[2]);

                        list.add(photo);
                    } catch (Exception e) {
                        DebugLog.logVerbose("Error", e);
                    }

                    counter++;
                }
                reader.close();
                // counter counts lines from both files, including failed ones, so the second
                // file's list is passed to updateSizes whenever the first file had any line.
                if (counter > 0) {
                    LinkRepository.updateSizes(list);
                }
            }

            // Reached only when both assets were opened and read without an exception.
            AppUtils.saveBoolean("size_updated", true);

        } catch( Exception e ) {
            DebugLog.logVerbose("error", e);
        }

        return 0;
    }
}
