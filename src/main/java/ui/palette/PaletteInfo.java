package ui.palette;

import android.os.Parcelable;

/**
 * Provides metadata related to a collection of colors in RGB format that map 
 * to their index in that collection or, optionally, a descriptive label.
 */
public interface PaletteInfo extends Parcelable
{
    /**
     * This is the identity of the palette, while name() is its display title.
     */
    String getPaletteKey();
    String name();
    int getColorCount();
    /**
     * This is the number of cells per side of the grid, not the number of colors.
     */
    int getGridSize();
    int getColor(int ix);
    String getLabel(int ix);
}
