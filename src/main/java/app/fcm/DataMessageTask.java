/*
 * Runnable that passes a received data-message map and the service's application context to
 * AppFirebaseMessagingService.handleDataMessage, so the work runs wherever the task is posted.
 */
package app.fcm;

import com.lornerex.images.fcm.AppFirebaseMessagingService;

import java.util.Map;

public class DataMessageTask implements Runnable {
    public final AppFirebaseMessagingService service;
    public final Map data;

    public DataMessageTask(AppFirebaseMessagingService appFirebaseMessagingService, Map map) {
        service = appFirebaseMessagingService;
        data = map;
    }

    @Override
    public void run() {
        // Any exception is logged and swallowed so that it does not escape run().
        try {
            AppFirebaseMessagingService.handleDataMessage(data, service.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
