package app.core;

import android.view.View;

import com.lornerex.images.StartupActivity;

public class StartupClickListener implements View.OnClickListener {
    public final StartupActivity activity;

    public StartupClickListener(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Pops the back stack before the toggle is synced, and an error from the toggle is only
        // printed.
        activity.getSupportFragmentManager().popBackStack();
        try {
            activity.drawerToggle.syncState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
