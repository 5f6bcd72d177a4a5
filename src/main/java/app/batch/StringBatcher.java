/*
 * Collects distinct strings into one shared list and, once ten are held, copies them, empties the
 * list and passes the copy to LinkRepository.markSeen on an AsyncTask background thread. Callers
 * reach it through the single static instance. The list is kept between calls, so fewer than ten
 * values wait until more arrive.
 */
package app.batch;

import android.content.Context;
import android.os.AsyncTask;

import app.core.db.LinkRepository;

import java.util.ArrayList;
import java.util.List;

public class StringBatcher {

    public List<String> pending = new ArrayList<>();
    private static final int BATCH_SIZE = 10;

    public static final StringBatcher instance = new StringBatcher();

    public static StringBatcher getInstance() {
        return instance;
    }

    public void init(Context context) {
        context.getApplicationContext();
    }

    public void add(String value) {
        try {
            // Duplicates are dropped only against values still pending, so a value already sent in
            // an earlier batch is accepted again.
            if (!pending.contains(value)) {
                pending.add(value);
            }

            // Hand the collected values to a background task once the batch is full
            if (pending.size() >= BATCH_SIZE) {
                // The task gets its own copy, so pending can be cleared and refilled at once
                // without touching the list being sent.
                List<String> toSend = new ArrayList<>(pending);
                pending.clear();

                UploadTask task = new UploadTask();
                task.execute(toSend);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static class UploadTask extends AsyncTask<List<String>, Void, Void> {
        @Override
        public Void doInBackground(List<String>... params) {
            List<String> batch = params[0];
            try {
                LinkRepository.markSeen(batch);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
