package com.lornerex.images.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.lornerex.images.R;

/**
 * Tab bar of the main screen: the pager gives no titles, so each tab shows an icon (R.id.tab_icon)
 * over an underline (R.id.tab_line) that marks the selected tab.
 */
public class CustomTabLayout extends TabLayout {

    /** Icons of the four pages, in page order: list, new images, categories, feed. */
    public static final int[] TAB_ICONS = {R.drawable.tab_list, R.drawable.tab_new,
            R.drawable.tab_home, R.drawable.tab_feed};

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every tab, also those that setupWithViewPager makes again when the adapter changes, gets its
     * icon view here.
     */
    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // The position wraps around the icons, so a fifth tab (position 4) reuses the first icon
        // rather than throwing. The custom view is set before super.addTab, so selectTab can
        // already find its underline.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);
        ((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(TAB_ICONS[position % TAB_ICONS.length]);
        tab.setCustomView(view);
        super.addTab(tab, position, setSelected);
    }

    /**
     * Only the selected tab shows its underline, also for selections made before any listener is
     * added.
     */
    @Override
    public void selectTab(Tab tab, boolean updateIndicator) {
        // This runs before super.selectTab and whether or not a listener is added. A null tab,
        // which clears the selection, hides every underline.
        for (int i = 0; i < getTabCount(); i++) {
            View view = getTabAt(i).getCustomView();
            // Tabs without a custom view are skipped.
            if (view != null)
                view.findViewById(R.id.tab_line).setVisibility(getTabAt(i) == tab ? View.VISIBLE : View.INVISIBLE);
        }
        super.selectTab(tab, updateIndicator);
    }
}
