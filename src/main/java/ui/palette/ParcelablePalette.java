package ui.palette;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A palette of colors, each defined by a 24-bit RGB value, with an optional
 * text label. The length of the {@link #colors} array determines the number of 
 * items in a palette.
 */
public final class ParcelablePalette implements PaletteInfo 
{
    /**
     * Both constructors store the given arrays by reference, so later changes to them show through
     * this palette.
     */
    public final String paletteKey;
    public final String paletteName;
    public final int[] colors; 
    public final String[] labels; // optionally null
    public final int gridSize;
    
    /**
     * Constructs a {@code ParcelablePalette} that defines the given name and
     * set of colors.
     * @param paletteName the title associated with the palette
     * @param colors an array of 24-bit RGB values representing the colors in 
     * the palette
     */
    public ParcelablePalette(String paletteKey, 
            String paletteName, int[] colors)
    {
        // Assume the length of the array corresponds to a perfect square.
        int gridSize = (int) Math.floor(Math.sqrt(colors.length));
        this.paletteKey = paletteKey;
        this.paletteName = paletteName;
        this.colors = colors;
        // This palette has no labels, so getLabel returns null for every index.
        this.labels = null;
        this.gridSize = gridSize;
    }
    
    /**
     * The grid size is taken as given and is not checked against the color count.
     */
    public ParcelablePalette(String paletteKey, 
            String paletteName, int[] colors, 
            int gridSize, String[] labels)
    {
        this.paletteKey = paletteKey;
        this.paletteName = paletteName;
        this.colors = colors;
        this.labels = labels;
        this.gridSize = gridSize;
    }

    @Override
    public String getPaletteKey() 
    {
        return paletteKey;
    }
    
    @Override
    public String name()
    {
        return paletteName;
    }

    @Override
    public int getColorCount()
    {
        return colors.length;
    }

    @Override
    public int getGridSize()
    {
        return gridSize;
    }

    @Override
    public int getColor(int ix)
    {
        return colors[ix];
    }

    @Override
    public String getLabel(int ix)
    {
        // When labels exist, ix must be a valid index into labels as well as colors.
        return labels != null ? labels[ix] : null;
    }
    
    public static final Parcelable.Creator<ParcelablePalette> CREATOR
            = new Parcelable.Creator<ParcelablePalette>()
            {
                @Override
                public ParcelablePalette createFromParcel(Parcel source) 
                {
                    // Reads must follow the exact order of writeToParcel: key, name, colors, grid
                    // size, labels.
                    return new ParcelablePalette(source.readString(), 
                            source.readString(), source.createIntArray(), 
                            source.readInt(), source.createStringArray());
                }

                @Override
                public ParcelablePalette[] newArray(int size) 
                {
                    return new ParcelablePalette[size];
                }
            };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(paletteKey);
        dest.writeString(paletteName);
        dest.writeIntArray(colors);
        dest.writeInt(gridSize);
        // A null labels array goes through the parcel as null, so an unlabeled palette stays
        // unlabeled.
        dest.writeStringArray(labels);
    }
}
