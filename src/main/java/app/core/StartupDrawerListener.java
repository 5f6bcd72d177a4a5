package app.core;

import androidx.fragment.app.FragmentManager;

import com.lornerex.images.StartupActivity;

/**
 * Switches the toolbar between the drawer icon and the back arrow as fragments are stacked over
 * the tabs, as onPostCreate does at start.
 */
public class StartupDrawerListener implements FragmentManager.OnBackStackChangedListener {
    public final StartupActivity activity;

    public StartupDrawerListener(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        boolean empty = activity.getSupportFragmentManager().getBackStackEntryCount() == 0;
        activity.setDrawerIndicatorEnabled(empty);
        // Back on the tabs, the title of the popped fragment goes.
        if (empty)
            activity.updateTitle("");
    }
}
