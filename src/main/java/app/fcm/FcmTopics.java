/*
 * Manages Firebase Cloud Messaging topic subscriptions off the main thread through an AsyncTask.
 * SubscribeTask leaves three topics and then joins each entry of topics. Every topic name gets a
 * prefix that depends on AppConstants.DEV_MODE, so development and release builds listen on
 * separate topics.
 */
package app.fcm;

import android.os.AsyncTask;

import app.core.AppConstants;

import app.core.util.DebugLog;

import com.google.firebase.messaging.FirebaseMessaging;

public class FcmTopics {

    public static final String[] topics = new String[]{"open_photos", "update_photos",
            "message_com.lornerex.images", "delete_com.lornerex.images"};
    private static final String[] oldTopics = new String[]{"fcm_updating_com.lornerex.images", "fcm_open_com.lornerex.images"};

    /**
     * An inner, non-static class, so each instance needs an enclosing FcmTopics. The String
     * parameters passed to doInBackground are not read.
     */
    public class SubscribeTask extends AsyncTask<String, Void, String> {

        /**
         * Returns "dev_" in DEV_MODE and "fcm_" otherwise. For example, "open_photos" becomes
         * "fcm_open_photos" in a release build.
         */
        public final String genPrefix() {
            if (AppConstants.DEV_MODE)
                return "dev_";
            else
                return "fcm_";
        }

        @Override
        public String doInBackground(String... params) {
            try {
                try {
                    // Leave the old topics, then join the current ones
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(genPrefix() + "update_com.lornerex.images");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(genPrefix() + "open_com.lornerex.images");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(genPrefix() + "updating_com.lornerex.images");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // The loop shares the outer try, so an exception on one topic skips all the
                    // topics after it.
                    for (String topic : topics) {
                        // The Task returned by subscribeToTopic is not awaited, so the log line
                        // records only that the request was made, not that it succeeded.
                        FirebaseMessaging.getInstance().subscribeToTopic(genPrefix() + topic);
                        DebugLog.logVerbose("Subscribe", topic);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The result is null, so onPostExecute receives nothing.
            return null;
        }
    }
}
