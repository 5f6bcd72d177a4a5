package ui.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager a {@link DrawableTitleStrip} is a direct child of: an androidx {@link ViewPager} that lays
 * out {@link Decor} children over its pages and holds the one page and adapter listener such a child
 * sets.
 */
public class PagerView extends ViewPager
{
    /**
     * Marks a child that the pager lays out as decor beside its pages rather than as a page.
     */
    public interface Decor
    {
    }

    /**
     * Own subtypes so that the single-listener setters below accept only listeners declared for
     * this pager.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener
    {
    }

    public interface OnAdapterChangeListener extends ViewPager.OnAdapterChangeListener
    {
    }

    public OnPageChangeListener pageChangeListener;
    public OnAdapterChangeListener adapterChangeListener;

    public PagerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params)
    {
        // ViewPager takes as decor only classes annotated @DecorView, so a Decor child is marked here;
        // otherwise it would be laid out as one more page.
        if (child instanceof Decor)
        {
            // A child may arrive with plain ViewGroup.LayoutParams. Converting them makes the cast
            // to ViewPager's LayoutParams below hold.
            if (!checkLayoutParams(params)) params = generateLayoutParams(params);
            ((LayoutParams) params).isDecor = true;
        }
        super.addView(child, index, params);
    }

    /**
     * Replaces the listener set before; null only removes it.
     */
    public void setPageChangeListener(OnPageChangeListener listener)
    {
        // The old listener is removed first, so setting the same listener twice still registers it
        // only once.
        if (pageChangeListener != null) removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = listener;
        // Listeners added directly through addOnPageChangeListener are left untouched.
        if (listener != null) addOnPageChangeListener(listener);
    }

    /**
     * Replaces the listener set before; null only removes it.
     */
    public void setOnAdapterChangeListener(OnAdapterChangeListener listener)
    {
        // The same rule as for the page listener: at most one adapter listener is held through
        // this setter.
        if (adapterChangeListener != null) removeOnAdapterChangeListener(adapterChangeListener);
        adapterChangeListener = listener;
        if (listener != null) addOnAdapterChangeListener(listener);
    }
}
