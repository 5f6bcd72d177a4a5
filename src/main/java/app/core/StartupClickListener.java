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
        // Calls q().d() before a(), and an error from the toggle is only printed.
        activity.q().d();
        try {
            activity.drawerToggle.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
