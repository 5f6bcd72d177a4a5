/*
 * Robolectric tests of DrawableTitleStrip, a view added to a PagerView as a child with
 * ViewPager.LayoutParams that shows the adapter's drawables as icons. IconPagerAdapter is given
 * drawable ids and page views, and its drawables list is what the strip's imageViews are compared
 * against by identity. The tests change the current page, swap the adapter, add the strip before
 * any adapter and detach and reattach the pager. They call layout() after each step that needs
 * sizes or children.
 */
package ui.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.lib.common.widget.IconPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableTitleStripTest
{
    @Test
    public void stripShowsIconsAndFollowsPagerAndAdapter()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PagerView pager = new PagerView(activity, null);
        IconPagerAdapter adapter = new IconPagerAdapter(activity,
                new int[] {android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_gallery,
                        android.R.drawable.ic_menu_share},
                new View[] {new View(activity), new View(activity), new View(activity)});
        pager.setAdapter(adapter);
        // The current page is set before the strip is added, so the strip has to read the page
        // when it is attached instead of waiting for a page change.
        pager.setCurrentItem(1);
        DrawableTitleStrip strip = new DrawableTitleStrip(activity);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        pager.addView(strip, params);
        activity.setContentView(pager);
        layout(pager);

        // The middle of three views shows the current page, centred, between its two neighbours.
        assertEquals(3, strip.imageViews.length);
        for (int i = 0; i < 3; i++)
        {
            assertSame(adapter.drawables.get(i), strip.imageViews[i].getDrawable());
        }
        ImageView middle = strip.imageViews[1];
        // The middle view's centre must lie within 1 px of the strip's centre; with the fixed 480
        // px width that is 240, and the tolerance absorbs integer division.
        assertEquals(strip.getWidth() / 2, (middle.getLeft() + middle.getRight()) / 2, 1);

        // Passing false skips the scroll animation, so the strip updates at once; at the last page
        // the next slot has no drawable.
        pager.setCurrentItem(2, false);
        assertSame(adapter.drawables.get(1), strip.imageViews[0].getDrawable());
        assertSame(adapter.drawables.get(2), strip.imageViews[1].getDrawable());
        assertNull(strip.imageViews[2].getDrawable());

        IconPagerAdapter other = new IconPagerAdapter(activity,
                new int[] {android.R.drawable.ic_menu_delete, android.R.drawable.ic_menu_edit},
                new View[] {new View(activity), new View(activity)});
        // ViewPager.setAdapter puts the pager back at its first page, and with two pages the strip
        // has two views: an empty previous slot and page 0.
        pager.setAdapter(other);
        layout(pager);
        assertEquals(2, strip.imageViews.length);
        assertNull(strip.imageViews[0].getDrawable());
        assertSame(other.drawables.get(0), strip.imageViews[1].getDrawable());
    }

    @Test
    public void stripMeasuresBeforeItsAdapterAndKeepsOneSetOfViewsWhenReattached()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PagerView pager = new PagerView(activity, null);
        // The strip is attached and laid out while the pager has no adapter, so it must measure
        // with nothing to show.
        DrawableTitleStrip strip = new DrawableTitleStrip(activity);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        pager.addView(strip, params);
        activity.setContentView(pager);
        layout(pager);
        IconPagerAdapter adapter = new IconPagerAdapter(activity,
                new int[] {android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_gallery},
                new View[] {new View(activity), new View(activity)});
        pager.setAdapter(adapter);
        layout(pager);
        // Setting the adapter afterwards must produce the image views; two pages give two
        // children.
        assertEquals(2, strip.getChildCount());

        // The pager leaves the window and comes back, as a fragment's view is made again.
        activity.setContentView(new View(activity));
        activity.setContentView(pager);
        layout(pager);
        // Still two children after reattaching, so attaching again does not add a second set of
        // views; the current page 0 stays in slot 1.
        assertEquals(2, strip.getChildCount());
        assertSame(adapter.drawables.get(0), strip.imageViews[1].getDrawable());
    }

    private static void layout(View view)
    {
        // Robolectric does not lay views out by itself here, so layout forces an exact 480x800
        // measure and layout pass that sets the sizes and positions the asserts read.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
