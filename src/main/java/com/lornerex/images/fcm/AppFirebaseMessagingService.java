/*
 * Receives Firebase Cloud Messaging traffic and routes each message by its sender or topic. A
 * photo-update topic schedules a background update, and the message and delete topics post work to
 * the main thread. The open-photos topic, or a notification payload from the sender id, raises a
 * system notification. Topic names are built from "/topics/" plus the dev_ or fcm_ prefix, so
 * development and release builds listen on separate topics. The static helpers create the two
 * notification channels and build notifications whose tap opens SplashActivity with the action,
 * category id and notification id as extras.
 */
package com.lornerex.images.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import com.lornerex.images.R;
import com.lornerex.images.SplashActivity;
import com.lornerex.images.wrk.UpdateWorker;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.core.AppConstants;
import app.core.db.DatabaseHelper;
import app.fcm.DataMessageTask;
import app.fcm.FcmTopics;
import app.core.util.AppUtils;
import app.core.util.DebugLog;
import app.util.CommonUtils;

import java.util.Arrays;
import java.util.Map;

public class AppFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        // The data payload, without the transport keys (google., gcm., from, message_type,
        // collapse_key).
        Map<String, String> extras = remoteMessage.getData();
        String content;
        String textTitle;
        DebugLog.logVerbose("From: " + from);
        DebugLog.logVerbose("Size: " + extras.size());
        DebugLog.logVerbose("Message: " + remoteMessage);
        Crashlytics.log("onMessageReceived");
        // Every data key and value is logged; the per-key try keeps one failing entry from ending
        // the loop.
        for (String key : extras.keySet()) {
            try {
                DebugLog.logVerbose(key, extras.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Messages without a sender are dropped after logging, since every branch below compares
        // the sender.
        if (from == null)
            return;

        // This is an exact match, for example "/topics/fcm_update_photos" in release; the update
        // is scheduled only when at least one whole hour has passed since the last one, so a
        // result of 0 skips it.
        if (from.equals(CommonUtils.newBuilder("/topics/").append(getTopicPrefix()).append("update_photos").toString())) {
            try {
                long hours = AppUtils.hoursSinceLastUpdate();
                if (hours >= 1)
                    UpdateWorker.scheduleUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (from.startsWith(CommonUtils.newBuilder("/topics/").append(getTopicPrefix()).append("message_").append("com.lornerex.images").toString())) {
            try {
                new Handler(Looper.getMainLooper()).post(new DataMessageTask(this, extras));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (from.startsWith(CommonUtils.newBuilder("/topics/").append(getTopicPrefix()).append("delete_").append("com.lornerex.images").toString())) {
            try {
                new Handler(Looper.getMainLooper()).post(() -> {
                    String id;
                    Context context;
                    try {
                        id = extras.get("id");
                        context = getApplicationContext();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        DatabaseHelper helper = new DatabaseHelper(context);
                        helper.getWritableDatabase().delete("LINKS", "ID=?", new String[]{id});
                        helper.close();
                    } catch (Exception e) {
                        //ignore
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (from.equals(CommonUtils.newBuilder("/topics/").append(getTopicPrefix()).append("open_photos").toString())) {
            try {
                textTitle = extras.get("title");
                content = extras.get("msg");
                String action = extras.get("action");
                String cat_id = extras.get("cat_id");
                showNotification(getApplicationContext(), textTitle, content, action, cat_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (from.equals("YOUR_FCM_SENDER_ID")) {
            if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null) {
                if (remoteMessage.getNotification().getTitle() != null) {
                    try {
                        DebugLog.logVerbose("getBody", remoteMessage.getNotification().getBody());
                        DebugLog.logVerbose("getTitle", remoteMessage.getNotification().getTitle());
                        String action = extras.get("action");
                        String cat_id = extras.get("cat_id");
                        if (action == null || cat_id == null)
                            return;

                        showNotification(getApplicationContext(), remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), action, cat_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * With DEV_MODE set, for example, the update topic becomes "/topics/dev_update_photos"
     * instead of "/topics/fcm_update_photos".
     */
    public final String getTopicPrefix() {
        if (AppConstants.DEV_MODE)
            return "dev_";
        return "fcm_";
    }

    @Override
    public void onNewToken(String token) {
        DebugLog.logVerbose("New Token");
        // The token is saved before subscribing, so it is stored even if the subscription task
        // fails to start.
        AppUtils.saveString("GCM_TOKEN", token);
        try {
            FcmTopics fcmTopics = new FcmTopics();
            getApplicationContext();
            // Starts FcmTopics' SubscribeTask with an empty argument array; an exception while
            // starting it is printed and otherwise ignored.
            fcmTopics.new SubscribeTask().execute(new String[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the channels that the app's notifications are posted on (API 26 and up), one silent
     * to the touch and one that vibrates; creating them again changes nothing.
     */
    public static void createNotificationChannels(Context context) {
        // Both channels use the app name as their visible label and default importance; only the
        // second enables vibration, so that is the one difference between them.
        NotificationChannel channel = new NotificationChannel("images", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        NotificationChannel vibrating = new NotificationChannel("images_vibrate", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        vibrating.enableVibration(true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannels(Arrays.asList(channel, vibrating));
    }

    /**
     * Posts a notification that opens the splash with the action and cat_id (the splash turns the
     * "action" extra into its intent's action and forwards the rest to StartupActivity). New
     * images use id 0, messages 2 and the rest 1: the ids that the splash clears when the app
     * starts.
     */
    public static void showNotification(Context context, String title, String text, String action, String catId) {
        // Picks the id from the action: "ACTION_SHOW_NEW" gives 0, "ACTION_VIEW_MESSAGE" gives 2,
        // and null or any other action gives 1, so a new notification of the same kind replaces
        // the one already shown.
        int notId = "ACTION_SHOW_NEW".equals(action) ? 0 : "ACTION_VIEW_MESSAGE".equals(action) ? 2 : 1;
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("action", action);
        intent.putExtra("cat_id", catId);
        intent.putExtra("not_id", notId);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The id doubles as the request code, so each kind keeps its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes its extras with the latest title, text and category, and
        // FLAG_IMMUTABLE stops other apps from changing them.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The first run turns vibration off; the setting can turn it on. API 26 and up take it from
        // the channel, older ones from the defaults.
        boolean vibrate = AppUtils.getBoolean("notifications_new_message_vibrate", false);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, vibrate ? "images_vibrate" : "images")
                .setSmallIcon(android.R.drawable.ic_menu_gallery)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // With vibration off, the defaults keep sound and lights but leave out the vibrate bit
        // that DEFAULT_ALL would add.
        builder.setDefaults(vibrate ? Notification.DEFAULT_ALL : Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notId, builder.build());
    }

    /**
     * A data message to the app's message topic: a notification with its title and msg that opens
     * the message dialog.
     */
    public static void handleDataMessage(Map data, Context context) {
        // The raw Map is cast value by value, so a non-String value under any of these keys throws
        // ClassCastException here.
        showNotification(context, (String) data.get("title"), (String) data.get("msg"), "ACTION_VIEW_MESSAGE", (String) data.get("cat_id"));
    }
}
