/*
 * Runnable that shows the image-saved toast, replacing each "$" in the message with the saved
 * directory name, or the app name when none is set, using the notifier's context.
 */
package app.core.util;

import com.lornerex.images.R;

public class SavedImageToast implements Runnable {

    public final SavedImageNotifier notifier;

    public SavedImageToast(SavedImageNotifier notifier) {
        this.notifier = notifier;
    }

    @Override
    public void run() {
        try {
            String message = notifier.context.getString(R.string.image_saved)
                    .replace("$", AppUtils.getString("directory_name", notifier.context.getString(R.string.app_name)));
            ToastHelper.showToast(message, 2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
