/*
 * Shows a row of adapter-supplied drawables inside a PagerView, centred on the current page and
 * sliding as the pager scrolls. On attach it requires a PagerView parent and registers one
 * AdapterObserver for page scrolls, adapter swaps and data changes. swapAdapter sizes imageViews
 * to between 1 and 9 child views. updateImages picks and measures each view's drawable relative to
 * the centre slot. layoutImages places the centre slot, fans the rest outward with textSpacing
 * gaps and fades any that cross the padding. currentPosition and currentOffset cache the last
 * layout so repeated callbacks can return early.
 */
package ui.pager;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.lib.common.widget.IconPagerAdapter;

import java.lang.ref.WeakReference;

/**
 * Provides constant images to a {@link PagerView} to identify the currently
 * selected page or anticipate another one. {@code DrawableTitleStrip} must be
 * used as a child view of a {@code PagerView} in a layout file; the pager
 * will supply its paging information and the strip will update its contents 
 * without other wiring.
 */
public class DrawableTitleStrip extends ViewGroup implements PagerView.Decor
{
    /**
     * A single-entry attribute list, so index 0 of the obtained TypedArray is the gravity
     * attribute.
     */
    public static final int[] GRAVITY_ATTRS = new int[] 
    { 
        android.R.attr.gravity 
    };
    
    /**
     * Set on attach and cleared on detach. swapAdapter refreshes the images only while it is set,
     * and layoutImages reads its adapter when the position changes.
     */
    public PagerView pager; 
    /**
     * One instance is the page listener, the adapter listener and the data-set observer, so
     * registering and unregistering it always refers to the same object.
     */
    public final AdapterObserver observer;
    public int gravity;
    /**
     * Pixel gap between neighbouring images. It is also added to the centre image's width to get
     * how far the row slides over one page.
     */
    public int textSpacing;
    /**
     * True while updateImages sets and measures drawables; during that time requestLayout does
     * nothing.
     */
    public boolean suppressLayout;
    /**
     * -1 means nothing has been laid out yet. A position differing from this makes layoutImages
     * call updateImages first.
     */
    public int currentPosition = -1; 
    /**
     * -1 means no offset has been recorded; onLayout and onChanged treat a negative value as 0.
     */
    public float currentOffset = -1; 
    /**
     * Held weakly and read on attach, so an adapter registered before can be unregistered first.
     */
    public WeakReference<PagerAdapter> adapterRef;
    /**
     * Null until a non-null adapter is swapped in. The middle slot, index length / 2, shows the
     * current page.
     */
    public ImageView[] imageViews = null;
    /**
     * True only while layoutImages is placing children; updateImages checks it before laying out
     * on its own.
     */
    public boolean inPositionUpdate;
    
    public DrawableTitleStrip(Context context)
    {
        this(context, null);
    }
    
    public DrawableTitleStrip (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        observer = new AdapterObserver();
        
        TypedArray a = context.obtainStyledAttributes(attrs, GRAVITY_ATTRS);
        // Without a gravity attribute the images sit at the bottom.
        gravity = a.getInteger(0, Gravity.BOTTOM);
        a.recycle();
        
        // Default spacing of 16 density-independent pixels
        final float spacing = context.getResources().getDisplayMetrics().density * 16;
        // Truncated to whole pixels, e.g. a density of 2.625 gives 42.
        textSpacing = (int) spacing;
    }
    
    /**
     * Retrieve the view spacing between images (set via 
     * {@link #setTextSpacing(int)}).
     */
    public int getTextSpacing()
    {
        return textSpacing;
    }
    
    public int getMinHeight() 
    {
        Drawable bg = getBackground();
        // No background means no minimum height, so onMeasure then relies on padding and the
        // centre image alone.
        return bg != null ? bg.getIntrinsicHeight() : 0;
    }
    
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        final ViewParent parent = getParent();
        if (!(parent instanceof PagerView))
        {
            throw new IllegalStateException(
              "PagerTitleStrip must be a direct child of a ViewPager.");
        }
        final PagerView pager = (PagerView) parent;
        final PagerAdapter adapter = pager.getAdapter();
        pager.setPageChangeListener(observer); // add an observer task to the pager
        pager.setOnAdapterChangeListener(observer);
        // The pager must be stored before swapAdapter, because swapAdapter refreshes the images
        // only when pager is set.
        this.pager = pager;
        // On a first attach adapterRef is null, so only the pager's current adapter is registered.
        final PagerAdapter oldAdapter = adapterRef != null ? adapterRef.get() : null;
        swapAdapter(oldAdapter, adapter); // this adds an observer task to the adapter
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (pager != null)
        {
            PagerAdapter adapter = pager.getAdapter();
            // Removes all image views and nulls imageViews. pager is still set here, so
            // swapAdapter's refresh branch runs, but updateImages returns at once because there
            // are no views.
            swapAdapter(adapter, null);
            pager.setPageChangeListener(null);
            pager.setOnAdapterChangeListener(null);
            pager = null;
        }
    }

    /**
     * Slot i shows page i - center + position; pages outside 0 to count - 1 get no drawable. E.g.
     * 5 views, center 2 and position 7 show pages 5 to 9. The adapter must also be an
     * IconPagerAdapter, and the page index wraps over its icons array.
     */
    public void updateImages(int position, PagerAdapter adapter)
    {
        if (imageViews == null || imageViews.length == 0 || 
                !(adapter instanceof DrawableTitleAdapter)) return;
        
        int count = adapter != null ? adapter.getCount() : 0;
        // setImageDrawable and measure can ask for layout, so requestLayout is muted until the end
        // of this method.
        suppressLayout = true;
        int center = imageViews.length / 2;
        for (int i = 0; i < imageViews.length; i++)
        {
            ImageView view = imageViews[i];
            Drawable drawable = null; 
            if (adapter != null && i-center+position >= 0 && i-center+position < count)
            {
                IconPagerAdapter imgAdapter = (IconPagerAdapter) adapter;
                int ix = (i-center+position) % imgAdapter.icons.length; // nrIcons
                drawable = imgAdapter.drawables.get(ix);
            }
            view.setImageDrawable(drawable);
        }
        final int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each image may take at most 80% of the content width and the full content height.
        final int measureWidth = MeasureSpec.makeMeasureSpec((int)(contentWidth * 0.8f), 
                MeasureSpec.AT_MOST);
        final int measureHeight = MeasureSpec.makeMeasureSpec(contentHeight, 
                MeasureSpec.AT_MOST);
        for (ImageView v : imageViews)
        {
            v.measure(measureWidth, measureHeight);
        }
        // Recorded before laying out, so the layoutImages call below sees an unchanged position
        // and does not call back into updateImages.
        this.currentPosition = position; 
        if (! inPositionUpdate)
        {
            layoutImages(position, currentOffset, false); 
        }
        suppressLayout = false;
    }
    
    /**
     * Swaps the current adapter of the {@code AdapterObserver} in this strip 
     * (resets AdapterObserver task) and updates the UI.
     * @param oldAdapter the previous (current) adapter instance
     * @param newAdapter the new adapter instance (must implement 
     * {@code DrawableTitleAdapter})
     */
    public void swapAdapter(PagerAdapter oldAdapter, PagerAdapter newAdapter)
    {
    	// Unregistering first keeps the observer from hearing both adapters during the swap.
    	if (oldAdapter != null)
    	{
    		oldAdapter.unregisterDataSetObserver(observer);
    		adapterRef = null;
    	}
    	
    	if (newAdapter != null)
    	{
    		if (!(newAdapter instanceof DrawableTitleAdapter))
            {
                throw new IllegalArgumentException(
                		"Adapter must implement IDrawableTitlePagerAdapter");
            }
    		newAdapter.registerDataSetObserver(observer); 
    		adapterRef = new WeakReference<>(newAdapter);
    		
    		final Context context = getContext();
            // The view count is the adapter's count clamped to 1 to 9: a count of 0 gives 1 view
            // and 12 gives 9.
            final int nrImages = Math.max(1, Math.min(9, newAdapter.getCount())); // between 1 and 9 images
            // Growing keeps the existing views and adds only the missing ones as children.
            if (imageViews == null || imageViews.length < nrImages)
        	{
            	// There's either no prior array or more images need to be added.
	            ImageView[] tmpImages = new ImageView[nrImages];
	            int i = 0;
	            if (imageViews != null)
	            {
	                System.arraycopy(imageViews, 0, tmpImages, 0, imageViews.length);
	                i = imageViews.length;
	            }
	            for (; i < nrImages; i++)
	            {
	                ImageView view;
	                addView(view = new ImageView(context));
	                tmpImages[i] = view;
	            }
	            imageViews = tmpImages;
        	}
            else if (imageViews.length > nrImages)
            {
            	// Less icons are present, so just create new array that is shorter
            	ImageView[] tmpImages = new ImageView[nrImages];
                // Shrinking keeps the first nrImages views and removes the rest from the end.
                System.arraycopy(imageViews, 0, tmpImages, 0, tmpImages.length);
                for (int i = nrImages; i < imageViews.length; i++)
                {
                	removeView(imageViews[i]);
                }
                imageViews = tmpImages;
            }
    	}
    	else
    	{
    		// The views go with the array, so a later adapter adds its own views to an empty strip.
    		removeAllViews();
    		imageViews = null;
    	}
    	
    	// Resetting the cached position and offset keeps the next layoutImages call from returning
    	// early.
    	if (pager != null)
    	{
	    	currentPosition = -1;
	        currentOffset = -1;
	        final int curItem = pager.getCurrentItem();
	        // With a null adapter or no views, updateImages returns without changing anything.
	        updateImages(curItem, newAdapter);
	        
	        requestLayout();
    	}
    }
    
    public void layoutImages(int position, float positionOffset, 
            boolean force)
    {
        // Returns early when no adapter has supplied views yet.
        if (imageViews == null || imageViews.length == 0) return;
        
        if (position != currentPosition)
        {
            // This happens before inPositionUpdate is set, so updateImages calls layoutImages
            // again with currentOffset and force false. That nested call returns at once, because
            // the position now matches and the offset equals currentOffset.
            updateImages(position, pager.getAdapter()); // ensure up to date
                          // (because layoutImages could be called by onLayout)
        }
        else if (!force && positionOffset == currentOffset)
        {
            return;
        }
        
        inPositionUpdate = true;
        int[] imageWidths = new int[imageViews.length];
        for (int i = 0; i < imageWidths.length; i++)
            imageWidths[i] = imageViews[i].getMeasuredWidth();
        
        final int height = getHeight();
        final int width = getWidth();
        final int vpadding = getPaddingTop() + getPaddingBottom();
        
        final int paddingTop = getPaddingTop(); 
        
        // Wraps offset + 0.5 into the range up to 1; onPageScrolled has already moved to the next
        // page past half. E.g. 0.3 gives 0.8 and 0.7 gives 0.2.
        float selectedOffset = positionOffset + 0.5f;
        if (selectedOffset > 1)
            selectedOffset -= 1.0f;
        // Left edge of the centre image. E.g. width 1000, centre image 100, spacing 40: offset 0
        // gives 450. Offset 0.3 gives 408, and offset 0.7, on the next page, gives 492.
        final int center = width/2 - (int) ((selectedOffset 
                - 0.5f)*(imageWidths[imageWidths.length/2] 
                        + textSpacing)) - imageWidths[imageWidths.length/2]/2;
                           
        // maxBaseline starts at 0, so negative baselines never raise it above 0.
        int maxBaseline = 0;
        for (ImageView view : imageViews)
        {
            maxBaseline = Math.max(maxBaseline, view.getBaseline());
        }
        
        // maxHeight is the tallest extent below a shared top once each view is shifted to line up
        // baselines.
        int maxHeight = 0;
        for (ImageView view : imageViews)
        {
            int vaOffset = maxBaseline - view.getBaseline();
            int bottomGap = vaOffset + view.getMeasuredHeight();
            maxHeight = Math.max(maxHeight, bottomGap);
        }
        
        int childLeft;
        int verticalAlignment = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        // Align images vertically
        childLeft = center;
        // The centre image and those to its right go left to right from center.
        for (int i = imageViews.length/2; i < imageViews.length; i++)
        {
            final int baseline = imageViews[i].getBaseline();
            final int childBaseline;
            switch(verticalAlignment)
            {
                case Gravity.TOP:
                childBaseline = paddingTop + maxBaseline;
                break;
                case Gravity.CENTER_VERTICAL:
                childBaseline = (height - vpadding - maxHeight) / 2 + maxBaseline;
                break;
                case Gravity.BOTTOM:
                childBaseline = height - getPaddingBottom() - maxHeight + maxBaseline;
                break;
                default:
                childBaseline = paddingTop + maxBaseline;
                break;
            }
            // Subtracting the view's own baseline turns the shared baseline into this view's top.
            final int childTop = childBaseline - baseline;
            final int childRight = childLeft + imageWidths[i];
            // Define area to be drawn later
            imageViews[i].layout(childLeft, childTop, childRight,
                    childTop + imageViews[i].getMeasuredHeight());
            childLeft += imageWidths[i] + textSpacing;
            
            // Fade images that extend past the right padding
            if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.HONEYCOMB)
            {
                // Space left between the image and the strip's right edge.
                final int rightBound = width - childRight;
                if (rightBound < getPaddingRight())
                {
                    final float alpha = rightBound - 
                            getPaddingRight();
                    // Fades by the share of the image past the padding, e.g. 30 px past on a 100
                    // px image gives alpha 0.7.
                    imageViews[i].setAlpha(1-((float) Math.abs(Math.min(alpha, 0))
                            /imageWidths[i]));
                }
                else imageViews[i].setAlpha(1);
            }
        }
        childLeft = center;
        // The images left of the centre go right to left, each placed before its left edge is
        // advanced.
        for (int i = imageViews.length/2-1; i >= 0; i--)
        {
            final int baseline = imageViews[i].getBaseline();
            final int childBaseline;
            switch(verticalAlignment)
            {
                case Gravity.TOP:
                // Here the baseline is subtracted inside the switch, so the value is already the
                // child's top.
                childBaseline = paddingTop + maxBaseline - baseline;
                break;
                case Gravity.CENTER_VERTICAL:
                childBaseline = (height - vpadding - maxHeight) / 2 
                        + maxBaseline - baseline;
                break;
                case Gravity.BOTTOM:
                childBaseline = height - getPaddingBottom() - maxHeight 
                        + maxBaseline - baseline;
                break;
                default:
                childBaseline = paddingTop + maxBaseline - baseline;
                break;
            }
            // Moved before placing, so the first left image ends textSpacing short of the centre
            // image.
            childLeft -= imageWidths[i] + textSpacing;
            final int childTop = childBaseline;
            // Define area to be drawn later
            imageViews[i].layout(childLeft, childTop, childLeft + imageWidths[i],
                    childTop + imageViews[i].getMeasuredHeight());
            
            // Fade images that extend past the left padding
            if (Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.HONEYCOMB)
            {
                final int leftBound = childLeft;
                if (leftBound < getPaddingLeft())
                {
                    final float alpha = leftBound - 
                            getPaddingLeft();
                    // Same fade as on the right, measured from the left padding.
                    imageViews[i].setAlpha(1-((float) Math.abs(Math.min(alpha, 0))
                            /imageWidths[i]));
                }
                else imageViews[i].setAlpha(1);
            }
        }
        
        // Recorded so an identical later call can return early.
        currentOffset = positionOffset;
        inPositionUpdate = false;
    }
    
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) 
    {
        if (pager != null)
        {
            // A negative offset means none has been recorded yet. force makes the layout run even
            // when the cached values already match.
            final float stripOffset = currentOffset >= 0 ? currentOffset : 0;
            layoutImages(currentPosition, stripOffset, true);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // The strip needs an exact width, such as match_parent or a fixed size, because the image
        // sizes derive from it.
        if (widthMode != MeasureSpec.EXACTLY)
        {
            throw new IllegalStateException("Must measure with an exact width");
        }
        
        final int minHeight = getMinHeight();
        final int vpadding = getPaddingTop() + getPaddingBottom();
        final int measureWidth = MeasureSpec.makeMeasureSpec((int)(widthSize * 0.8f), 
                MeasureSpec.AT_MOST);
        final int measureHeight = MeasureSpec.makeMeasureSpec(heightSize - vpadding, 
                MeasureSpec.AT_MOST);
        // imageViews is null until the pager has an adapter, and then there are no images to
        // measure.
        for (ImageView v : imageViews != null ? imageViews : new ImageView[0])
        {
            v.measure(measureWidth, measureHeight);
        }
        
        // Without an exact height, the height is the larger of the background's height and padding
        // plus the centre image's height.
        if (heightMode == MeasureSpec.EXACTLY)
            setMeasuredDimension(widthSize, heightSize);
        else // InferredHeight in doc's
            setMeasuredDimension(widthSize, 
                    Math.max(minHeight, 
                            vpadding + (imageViews != null ? imageViews[imageViews.length/2].getMeasuredHeight() : 0)));
    }
    
    /**
     * Apply a gravity constraint to all images contained in this in DrawableTitleStrip 
     * within their given (img) fixed dimensions. This setting does <strong>not
     * </strong> affect the strip's layout parameters nor its position in any
     * parent container.
     * @see #setTextSpacing(int)
     * @param gravity {@link Gravity} values for the child images of this strip
     */
    public void setGravity(int gravity) 
    {
        // Only the vertical part of the gravity is used when the images are laid out.
        this.gravity = gravity;
        requestLayout();
    }
    
    /**
     * Set spacing between child image views (in pixels).
     * @param textSpacing the numeric spacing value (initially 16 
     * density-independent pixels)
     */
    public void setTextSpacing(int textSpacing) 
    {
        this.textSpacing = textSpacing;
        requestLayout();
    }
    
    @Override
    public void requestLayout() 
    {
        // Swallowed while updateImages is changing drawables.
        if (!suppressLayout) 
        {
            super.requestLayout();
        }
    }
    
    public class AdapterObserver extends DataSetObserver implements
            PagerView.OnPageChangeListener, PagerView.OnAdapterChangeListener
    {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            // Past half a page the next page is the one shown in the middle, as layoutImages expects.
            if (positionOffset > 0.5f) position++;
            // Not forced, so a callback repeating the last position and offset does nothing.
            layoutImages(position, positionOffset, false);
        }

        public void onPageSelected(int position)
        {
        }
        
        @Override
        public void onChanged()
        {
            // Data changed, so the drawables are refreshed first. A forced layout then runs even
            // when the page and offset are unchanged.
            updateImages(pager.getCurrentItem(), pager.getAdapter());
            final float stripOffset = currentOffset >= 0 ? currentOffset : 0;
            layoutImages(pager.getCurrentItem(), stripOffset, true);
        }

        public void onPageScrollStateChanged(int state) 
        {
        }

        public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, 
                PagerAdapter newAdapter)
        {
            // The pager supplies the old adapter, so the observer is moved off it and onto the new
            // one.
            swapAdapter(oldAdapter, newAdapter);
        }
    }
}
