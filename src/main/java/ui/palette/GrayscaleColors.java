package ui.palette;

import android.graphics.Color;

/**
 * Generates <i>n</i> equally spaced gray values between literal black and 
 * literal white.
 */
public final class GrayscaleColors implements ColorSource
{ 
    /**
     * colorAt overwrites this array on every call, so calls on one instance must not overlap.
     */
    public final float[] hsv = {0, 0, 0};

    /**
     * Constructs a {@code GrayscaleColors} with the given hue and saturation.
     */
    public GrayscaleColors(float hue, float saturation) 
    {
        this.hsv[0] = hue;
        this.hsv[1] = saturation;
    }

    @Override
    public int colorAt(int ix, int n)
    {
        // A single gray has no range to span, so it is white.
        if (n <= 1) return Color.WHITE; 
        // The values run from 0 to 1 inclusive, e.g. n = 5 gives 0, 0.25, 0.5, 0.75 and 1.
        hsv[2] = (float) ix / (n - 1);
        return Color.HSVToColor(255, hsv);
    }
}
