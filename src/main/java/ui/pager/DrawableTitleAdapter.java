package ui.pager;

/**
 * Marks a pager adapter that provides <i>image</i> titles for each page in a 
 * {@link PagerView}, for use with a {@link DrawableTitleStrip}.
 */
public interface DrawableTitleAdapter
{
}
