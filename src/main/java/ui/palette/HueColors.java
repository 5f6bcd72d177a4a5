package ui.palette;

import android.graphics.Color;

/**
 * Generates <i>n</i> evenly spaced RGB values along a hue of continuously 
 * variable degrees (0 to 360). This loosely corresponds to a spectrum of 
 * rainbow colors at maximum saturation and brightness.
 */
public final class HueColors implements ColorSource
{ 
    public final float[] hsv = {0, 0, 0};

    /**
     * Constructs a {@code HueColors} with spectral hues and a custom 
     * saturation and brightness.
     * @param saturation the 0 to 1 saturation of the colors to generate
     * @param brightness the 0 to 1 brightness of the colors to generate
     */
    public HueColors(float saturation, float brightness) 
    {
        hsv[1] = saturation;
        hsv[2] = brightness;
    }

    @Override
    public int colorAt(int ix, int n)
    {
        // ix runs to n - 1, so dividing by n spaces the hues evenly and keeps the last short of
        // 360, which would repeat red, e.g. n = 5 gives 0, 72, 144, 216 and 288.
        hsv[0] = 360f * ix / n;
        return Color.HSVToColor(255, hsv);
    }
}
