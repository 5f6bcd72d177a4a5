/*
 * Reacts to tab changes on StartupActivity's TabLayout. Selecting a tab logs a screen named "Tab "
 * plus its index, recolours the indicator when AppConstants.DEFAULT_FLAG is set, and spins the
 * tab's icon with the tab_rotate animator. Unselecting hides the tab's underline view. Reselecting
 * scrolls that page's list to the top and then tells the page fragment.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.lornerex.images.R;
import com.lornerex.images.StartupActivity;
import com.google.android.material.tabs.TabLayout;

import app.core.util.AnalyticsTracker;
import app.core.util.DebugLog;
import app.items.ItemsFragment;
import app.util.CommonUtils;

public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final StartupActivity activity;

    public TabSelectedListener(StartupActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        try {
            // The cast throws if that page is not an ItemsFragment, and the catch then skips both
            // calls.
            RecyclerView recyclerView = ((ItemsFragment) activity.pagerAdapter.getItem(tab.getPosition())).itemsList;
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
            ((ItemsFragment) activity.pagerAdapter.getItem(tab.getPosition())).onTabReselected();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // INVISIBLE hides the tab's own tab_line view while keeping its space, so the tab does not
        // change size.
        View image = tab.getCustomView().findViewById(R.id.tab_line);
        image.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Positions start at 0, so the third tab is tracked as "Tab 2".
        AnalyticsTracker.trackScreen(CommonUtils.newBuilder("Tab ").append(String.valueOf(tab.getPosition())).toString());
        DebugLog.logVerbose("onTabSelected", tab.getPosition());

        if (tab.getCustomView() != null) {
            // A new animator is loaded on each selection, so every spin gets its own instance and
            // listener.
            Animator anim = AnimatorInflater.loadAnimator(activity, R.animator.tab_rotate);

            if (AppConstants.DEFAULT_FLAG) {
                // The five colours are read once and cached on the activity; the position picks
                // one, so tab 0 gets tab_color1 and tab 4 gets tab_color5.
                if (activity.tabColors == null) {
                    activity.tabColors = new int[]{ContextCompat.getColor(activity, R.color.tab_color1), ContextCompat.getColor(activity, R.color.tab_color2), ContextCompat.getColor(activity, R.color.tab_color3), ContextCompat.getColor(activity, R.color.tab_color4), ContextCompat.getColor(activity, R.color.tab_color5)};
                }
                activity.tabLayout.setSelectedTabIndicatorColor(activity.tabColors[tab.getPosition()]);
            }

            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Rotation is set back to 0 when the animator ends, so each selection starts
                    // the spin from the same angle.
                    View image = tab.getCustomView().findViewById(R.id.tab_icon);
                    image.setRotation(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // setTarget is inside the try, so if the icon view cannot be targeted, the error is
            // only printed.
            try {
                anim.setTarget(tab.getCustomView().findViewById(R.id.tab_icon));
                anim.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
