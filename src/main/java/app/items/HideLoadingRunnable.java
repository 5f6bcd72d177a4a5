package app.items;

import android.view.View;

/**
 * Hides the list's spinner when a page came back empty; scheduleProgressHide only hides it once
 * items exist.
 */
public class HideLoadingRunnable implements Runnable {

    public StickerItemsFragment fragment;

    public HideLoadingRunnable(StickerItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // If the bar is null, the run does nothing.
        if (fragment.loadingBar != null) {
            fragment.loadingBar.setVisibility(View.GONE);
        }
    }
}
