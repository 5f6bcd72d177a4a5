/*
 * Navigation drawer handler that marks the user as having learned the drawer, then passes the item
 * on to the activity's options-menu handling.
 */
package app.core;

import android.view.MenuItem;

import com.lornerex.images.StartupActivity;
import com.google.android.material.navigation.NavigationView;

import app.core.util.AppUtils;

public class StartupMenuItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final StartupActivity activity;

    public StartupMenuItemListener(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        AppUtils.saveBoolean("is_user_learned", true);
        activity.onOptionsItemSelected(item);
        // Returning false means the navigation view does not show the item as selected.
        return false;
    }
}
