package app.core.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Announces an image saved to the given file. It is made on the image pipeline's thread, so the
 * toast that names the save folder is posted to the main thread.
 */
public class SavedImageNotifier {

    public final Context context;

    public SavedImageNotifier(Context context, File file) {
        this.context = context;
        // Constructing the notifier is what posts the toast. It may be built on any thread,
        // because the toast itself is shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new SavedImageToast(this));
    }
}
