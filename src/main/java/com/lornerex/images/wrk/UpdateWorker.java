/*
 * Runs a delayed background refresh of images from Firestore. scheduleUpdate enqueues a one-time,
 * network-constrained run of this worker under the "update_worker" tag. doWork signs in
 * anonymously with FirebaseAuth and passes this worker to the sign-in listeners. fetchNewImages
 * queries for items newer than the stored last link id, stores them through LinkRepository and
 * shows a notification with the count. The work result is returned before sign-in or any query
 * finishes, so it does not show whether anything was fetched.
 */
package com.lornerex.images.wrk;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.lornerex.images.R;
import com.lornerex.images.fcm.AppFirebaseMessagingService;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldPath;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import app.auth.SignInCompleteListener;
import app.auth.SignInFailureListener;
import app.core.AppConstants;
import app.core.db.LinkRepository;
import app.core.model.Photo;
import app.core.util.AnalyticsTracker;
import app.core.util.AppUtils;
import app.core.util.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class UpdateWorker extends Worker {

    public UpdateWorker(@NonNull Context context,
                              @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Schedules a single run after a random delay of 1 to 15 minutes, or 1 to 4 when DEV_MODE is
     * set. The device must be connected to a network.
     */
    public static void scheduleUpdate() {
        int totalMins = 15;
        if( AppConstants.DEV_MODE )
            totalMins = 4;
        Random random = new Random();
        int low = 1;
        int high = totalMins;
        // random delay between low and high minutes, both included
        int waitMins = random.nextInt(high-low+1) + low;

        Crashlytics.setInt("update_random", waitMins );

        final WorkRequest.Builder requestBuilder =
                new OneTimeWorkRequest.Builder(UpdateWorker.class);
        requestBuilder.addTag("update_worker");
        requestBuilder.setInitialDelay(waitMins, TimeUnit.MINUTES);
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        requestBuilder.setConstraints(constraintsBuilder.build());
        OneTimeWorkRequest workRequest = (OneTimeWorkRequest) requestBuilder.build();
        DebugLog.logVerbose("setInitialDelay", waitMins );
        // Cancelling by tag before enqueueing means each call replaces any request with this tag
        // that is still waiting.
        WorkManager.getInstance().cancelAllWorkByTag("update_worker");
        WorkManager.getInstance().enqueue(workRequest);
    }

    /**
     * Formats the new_images_added string with the count, for example 12, and shows it under the
     * images_update_title title with the ACTION_SHOW_NEW action. Any exception is printed and no
     * notification is shown.
     */
    public final void showNotification( int imagesCount ) {
        try {
            Crashlytics.log("showUpdateNotification");

            String new_images_avail = String.format( getApplicationContext().getString( R.string.new_images_added ), imagesCount );

            Crashlytics.log(new_images_avail);

            AppFirebaseMessagingService.showNotification(getApplicationContext(), getApplicationContext().getString( R.string.images_update_title), new_images_avail, "ACTION_SHOW_NEW", "ACTION_SHOW_NEW");
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned in doWork to the FirebaseAuth instance used for the anonymous sign-in.
     */
    public FirebaseAuth auth;

    @NonNull
    @Override
    public Result doWork() {
        AnalyticsTracker.trackScreen( "UPDATE" );
        DebugLog.logVerbose("Job Run", new Date().toString());
        try {
            Crashlytics.log("Start Update");

            try {
                auth = FirebaseAuth.getInstance();
                // The listeners receive this worker; success is returned without waiting for
                // either listener.
                auth.signInAnonymously()
                        .addOnFailureListener(new SignInFailureListener(this))
                        .addOnCompleteListener(new SignInCompleteListener(this));
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            return new Result.Success(Data.EMPTY);
        } catch( Exception e ) {
            e.printStackTrace();
            return new Result.Failure();
        }
    }

    /**
     * Reads the highest stored link id, logs it in a NEW_JOB event and requests at most 66 Items
     * documents with a greater ID. Unlike the on-demand worker, this sends no broadcasts: an empty
     * or failed result is only logged.
     */
    public final void fetchNewImages() {

        try {

            Crashlytics.log("addImagesFile");

            int lastLinkId = LinkRepository.getLastLinkId(getApplicationContext());

            Crashlytics.setInt("last_id", lastLinkId);
            Bundle params = new Bundle();
            params.putString("item_id", String.valueOf(lastLinkId) );
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("NEW_JOB", params);

            FirebaseFirestore db = FirebaseFirestore.getInstance();

            db.collection("Items").whereGreaterThan(FieldPath.of("ID"), lastLinkId).limit(66L).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        DebugLog.logVerbose("Result Size", task.getResult().size());

                        // With no new documents, nothing is stored and no notification or UPDATE
                        // event is sent.
                        if( task.getResult().size() == 0 )
                            return;

                        List<Photo> list = new ArrayList<Photo>();

                        for( QueryDocumentSnapshot document : task.getResult() ) {
                            Map<String, Object> data = document.getData();
                            //storing the data to our object
                            final Photo photo = new Photo();
                            photo.setData(data);

                            list.add(photo);
                        }

                        try {
                            // If replaceLinks throws, the timestamp, notification and analytics
                            // below are all skipped.
                            LinkRepository.replaceLinks( list, getApplicationContext());
                            AppUtils.saveLong("last_update_time", Calendar.getInstance().getTimeInMillis() );
                            if( list.size() > 0 ) {
                                showNotification(list.size());
                            }

                            // The analytics values carry the link id read before this update.
                            FirebaseAnalytics.getInstance(getApplicationContext()).setUserProperty("last_item", String.valueOf(lastLinkId) );
                            AnalyticsTracker.trackEvent("UPDATE", "update_worker", lastLinkId );

                            Bundle params = new Bundle();
                            params.putInt("item_id", lastLinkId );
                            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("UPDATE", params);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        DebugLog.logVerbose("Error getting documents: ", task.getException());
                    }
                }
            });

        } catch ( Exception e ) {
            DebugLog.logVerbose("Error", e);

            e.printStackTrace();
        }
    }
}
