package com.lornerex.images.fcm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import b.f.a_2;
import b.z.y;

import com.lornerex.images.wrk.UpdateWorker;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.core.AppConstants;
import app.core.db.DatabaseHelper;
import app.fcm.DataMessageTask;
import app.fcm.FcmTopics;
import app.core.util.AppUtils;
import app.core.util.DebugLog;
import app.util.CommonUtils;
import d.e.d.w.b_2;

import java.io.IOException;
import java.util.Map;

/**
 * Routes incoming FCM data messages by the topic they were sent to. The topic prefix switches
 * between the dev and production sets.
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void a(b_2 remoteMessage) {
        String from = remoteMessage.c.getString("from");
        // The data payload is built once from the message bundle, skipping reserved keys.
        if (remoteMessage.d_4 == null) {
            Bundle bundle = remoteMessage.c;
            a_2<String, String> data = new a_2<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    String text = (String) value;
                    // Keys starting with google. or gcm., and the from, message_type and
                    // collapse_key keys, are transport metadata and are left out of the payload.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                            && !key.equals("message_type") && !key.equals("collapse_key")) {
                        data.put(key, text);
                    }
                }
            }
            remoteMessage.d_4 = data;
        }
        Map<String, String> extras = remoteMessage.d_4;
        String content;
        String textTitle;
        DebugLog.logVerbose("From: " + from);
        DebugLog.logVerbose("Size: " + extras.size());
        DebugLog.logVerbose("Message: " + remoteMessage);
        Crashlytics.log("onMessageReceived");
        for (String key : extras.keySet()) {
            try {
                DebugLog.logVerbose(key, extras.get(key));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no sender there is no topic to match, so the message is dropped.
        if (from == null)
            return;

        if (from.equals(CommonUtils.newBuilder("/topics/").append(getTopicPrefix()).append("update_photos").toString())) {
            try {
                // The update is scheduled only when at least one hour has passed since the last
                // one, so repeated pushes within the hour do nothing.
                long hours = AppUtils.hoursSinceLastUpdate();
                if (hours >= 1)
                    UpdateWorker.scheduleUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (from.startsWith(CommonUtils.newBuilder("/topics/").append(getTopicPrefix()).append("message_").append("com.lornerex.images").toString())) {
            try {
                // The task is posted to the main looper, because this callback runs off the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new DataMessageTask(this, extras));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (from.startsWith(CommonUtils.newBuilder("/topics/").append(getTopicPrefix()).append("delete_").append("com.lornerex.images").toString())) {
            try {
                new Handler(Looper.getMainLooper()).post(() -> {
                    String id;
                    Context c;
                    try {
                        // A missing id gives a null bind argument. Any database failure is
                        // swallowed on purpose.
                        id = extras.get("id");
                        c = getApplicationContext();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    try {
                        DatabaseHelper helper = new DatabaseHelper(c);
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
                String jsonText = extras.get("action");
                String cat_id = extras.get("cat_id");
                y.a(getApplicationContext(), textTitle, content, jsonText, cat_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (from.equals("YOUR_FCM_SENDER_ID")) {
            if (remoteMessage.k() != null && remoteMessage.k().b != null) {
                if (remoteMessage.k().a != null) {
                    try {
                        DebugLog.logVerbose("getBody", remoteMessage.k().b);
                        DebugLog.logVerbose("getTitle", remoteMessage.k().a);
                        String jsonText = extras.get("action");
                        String cat_id = extras.get("cat_id");
                        // A notification without both action and cat_id is not shown.
                        if (jsonText == null || cat_id == null)
                            return;

                        y.a(getApplicationContext(), remoteMessage.k().a, remoteMessage.k().b, jsonText, cat_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * With FLAG_COPY set, for example, the update topic becomes "/topics/dev_update_photos"
     * instead of "/topics/fcm_update_photos".
     */
    public final String getTopicPrefix() {
        if (AppConstants.FLAG_COPY)
            return "dev_";
        return "fcm_";
    }

    @Override
    public void a(String s) {
        DebugLog.logVerbose("New Token");
        AppUtils.saveString("GCM_TOKEN", s);
        try {
            FcmTopics fcmTopics = new FcmTopics();
            getApplicationContext();
            fcmTopics.new SubscribeTask().execute(new String[0]);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
