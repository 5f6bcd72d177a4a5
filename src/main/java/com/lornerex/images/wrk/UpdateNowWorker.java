/*
 * Fetches new items from the Firestore "Items" collection on demand and reports the outcome to the
 * app through local broadcasts. doWork starts fetchUpdates and at once returns success with a
 * fixed "tot" value of 5. The query result arrives later on the listeners, which store photos
 * through LinkRepository and send UPDATE_SUCCESS. They send NO_UPDATE when nothing is new or the
 * query fails, so only broadcast receivers learn the outcome, not the work result.
 */
package com.lornerex.images.wrk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.Data;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import app.core.db.LinkRepository;
import app.core.model.Photo;
import app.core.util.AnalyticsTracker;
import app.core.util.AppUtils;
import app.core.util.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateNowWorker extends Worker {

    public UpdateNowWorker(@NonNull Context context,
                                 @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        AnalyticsTracker.trackScreen( "UPDATE_NOW" );
        Crashlytics.log("Start Update");
        DebugLog.logVerbose("Job Run", new Date().toString());
        try {
            // fetchUpdates only starts an asynchronous query and catches its own exceptions, so
            // this returns before any data is stored.
            fetchUpdates();
            Map<String,Object> status = new HashMap<>();
            status.put("tot", 5);

            return Result.success(new Data( status ));
        } catch( Exception e ) {
            e.printStackTrace();
            return Result.failure();
        }
    }

    /**
     * Queries documents whose ID field is greater than the highest stored link id, at most 66 per
     * run. Example: with a last id of 120, documents with ID 121 and above are requested.
     */
    public final void fetchUpdates() {

        try {

            Crashlytics.log("addImagesFile");

            int lastLinkId = LinkRepository.getLastLinkId(getApplicationContext());
            DebugLog.logVerbose("Last ID", lastLinkId);

            FirebaseFirestore db = FirebaseFirestore.getInstance();

            Crashlytics.setInt("last_id", lastLinkId);


            // A failed query completes its task unsuccessfully, so both the else branch of
            // onComplete and onFailure run, and receivers may get NO_UPDATE twice.
            db.collection("Items").whereGreaterThan(FieldPath.of("ID"), lastLinkId).limit(66L).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        DebugLog.logVerbose("Result Size", task.getResult().size());

                        // An empty result is reported as NO_UPDATE and nothing is written, so
                        // last_update_time keeps its earlier value.
                        if( task.getResult().size() == 0 ) {
                            // send no update

                            // no images added //
                            Intent intent = new Intent();

                            intent.setAction("NO_UPDATE");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                            return;
                        }

                        List<Photo> list = new ArrayList<Photo>();

                        for( QueryDocumentSnapshot document : task.getResult() ) {
                            Map<String, Object> data = document.getData();
                            //storing the data to our object
                            final Photo photo = new Photo();
                            // Each document's field map is handed to setData to fill the Photo.
                            photo.setData(data);

                            list.add(photo);
                        }

                        try {
                            // last_update_time is saved only after replaceLinks returns; if it
                            // throws, no timestamp, broadcast or analytics event follows.
                            LinkRepository.replaceLinks(list, getApplicationContext());
                            AppUtils.saveLong("last_update_time", Calendar.getInstance().getTimeInMillis() );
                            if( list.size() > 0 ) {

                                Intent intent = new Intent();
                                // images_count is the number of documents received, at most 66.
                                intent.putExtra("images_count", list.size() );

                                intent.setAction("UPDATE_SUCCESS");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                                Crashlytics.log("Update Done");

                                Bundle params = new Bundle();
                                // The analytics values carry lastLinkId as it was read before this
                                // update, not the id after storing.
                                params.putInt("item_id", lastLinkId );
                                FirebaseAnalytics.getInstance(getApplicationContext()).setUserProperty("last_item", String.valueOf(lastLinkId) );
                                FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("UPDATE", params);

                                AnalyticsTracker.trackEvent("UPDATE_NOW", "update_worker", lastLinkId );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // no images added //
                        Intent intent = new Intent();

                        intent.setAction("NO_UPDATE");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                        DebugLog.logVerbose("Error getting documents: ", task.getException());

                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    DebugLog.logVerbose("Error", e);
                    // no images added //
                    Intent intent = new Intent();

                    intent.setAction("NO_UPDATE");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            });

        } catch ( Exception e ) {
            DebugLog.logVerbose("Error", e);

            e.printStackTrace();
        }
    }
}
