package app.lib.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import ui.pager.DrawableTitleAdapter;

/**
 * A pager adapter over fixed page views whose titles are icons, for a DrawableTitleStrip: icons holds
 * the icons' resource ids and drawables the drawables loaded from them, in the same order.
 */
public class IconPagerAdapter extends PagerAdapter implements DrawableTitleAdapter
{
    public final int[] icons;
    public final List<Drawable> drawables = new ArrayList<>();
    public final View[] pages;

    public IconPagerAdapter(Context context, int[] icons, View[] pages)
    {
        this.icons = icons;
        this.pages = pages;
        for (int icon : icons)
        {
            // Each drawable is loaded once, here. The page count comes from pages alone, so icons
            // needs an entry for every page.
            drawables.add(ContextCompat.getDrawable(context, icon));
        }
    }

    @Override
    public int getCount()
    {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Each page view is its own key object, because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The same View objects are added and removed again, so a page keeps its state between
        // visits. A page must have no other parent when it is added.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }
}
