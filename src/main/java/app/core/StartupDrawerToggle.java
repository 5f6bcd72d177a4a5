/*
 * Drawer toggle for StartupActivity that slides the main content along with the drawer and hides
 * the toolbar title while the drawer is open. On opening, the title moves into activity.title; on
 * closing, it is put back. Each open and close also resyncs the toggle icon.
 */
package app.core;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.lornerex.images.R;
import com.lornerex.images.StartupActivity;


public class StartupDrawerToggle extends ActionBarDrawerToggle {
    public final StartupActivity activity;

    public StartupDrawerToggle(StartupActivity activity, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, int openDescRes, int closeDescRes) {
        super(hostActivity, drawerLayout, toolbar, openDescRes, closeDescRes);
        this.activity = activity;
    }


    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        super.onDrawerSlide(drawerView, slideOffset);
        StartupActivity.animateHeaderButtonsOf(activity);
        try {
            // From API 17 the content moves left, otherwise right. For example, an offset of 0.5
            // with a 300px drawer gives a translation of -150 or 150.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activity.findViewById(R.id.startup_main).setTranslationX(-1 * slideOffset * drawerView.getWidth());
            } else {
                activity.findViewById(R.id.startup_main).setTranslationX(slideOffset * drawerView.getWidth());
            }

            // The drawer is raised in z-order and a layout is requested after each slide step.
            activity.drawerLayout.bringChildToFront(drawerView);
            activity.drawerLayout.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // An empty saved title leaves the toolbar title as it is.
        if (activity.title.length() > 0)
            activity.updateTitle(activity.title);
        try {
            activity.drawerToggle.syncState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Only a non-empty toolbar title is saved and cleared, so opening the drawer again while
        // the title is blank keeps the earlier saved title.
        if (activity.toolbar != null && activity.toolbar.getTitle().length() > 0) {
            activity.title = (String) activity.toolbar.getTitle();
            activity.toolbar.setTitle("");
        }
        try {
            activity.drawerToggle.syncState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
    }
}
