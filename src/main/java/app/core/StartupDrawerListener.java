package app.core;

import com.lornerex.images.StartupActivity;

/**
 * Holds the activity and adds no behaviour of its own.
 */
public class StartupDrawerListener implements b.m.a.i_2.c_2 {
    public final StartupActivity activity;

    public StartupDrawerListener(StartupActivity activity) {
        this.activity = activity;
    }
}
