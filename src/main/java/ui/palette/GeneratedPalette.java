package ui.palette;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A palette of 24-bit RGB values defined by an algorithm that generates an 
 * array of colors.
 */
public final class GeneratedPalette implements PaletteInfo
{
    /**
     * These fields are not final because CREATOR fills them after the private constructor runs.
     */
    public String paletteKey;
    public String paletteName;
    public int[] colors; 
    public int gridSize;
    
    /**
     * Constructs a {@code GeneratedPalette} that defines the given name and
     * set of colors.
     * @param paletteKey the unique identifier associated with the palette
     * @param paletteName the title associated with the palette
     * @param colorSource the source of the palette's colors
     * @param n the number of colors to generate
     */
    public GeneratedPalette(String paletteKey,
            String paletteName, ColorSource colorSource,
            int n)
    {
        // Assume the length of the array corresponds to a perfect square.
        int gridSize = (int) Math.floor(Math.sqrt(n));
        this.paletteKey = paletteKey;
        this.paletteName = paletteName;
        // Colors are generated once here and do not change if the source changes later.
        int[] colors = new int[n];
        for (int i = 0; i < colors.length; i++)
            colors[i] = colorSource.colorAt(i, n);
        this.colors = colors;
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
        // Generated palettes never carry labels.
        return null;
    }
    
    public static final Parcelable.Creator<GeneratedPalette> CREATOR
            = new Parcelable.Creator<GeneratedPalette>()
            {
                @Override
                public GeneratedPalette createFromParcel(Parcel source) 
                {
                    // The color source is not parceled, so the palette is rebuilt from its stored
                    // colors alone.
                    GeneratedPalette pal = new GeneratedPalette();
                    pal.paletteKey = source.readString();
                    pal.paletteName = source.readString();
                    pal.colors = source.createIntArray();
                    pal.gridSize = source.readInt();
                    return pal;
                }

                @Override
                public GeneratedPalette[] newArray(int size) 
                {
                    return new GeneratedPalette[size];
                }
            };
    
    private GeneratedPalette() {}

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
    }
}
