package ui.palette;

import android.graphics.Color;

/**
 * Generates <i>n</i> equally spaced RGB values between literal black and 
 * literal white along a hue of fixed degrees (0 to 360). Intermediate 
 * iterations yield fully saturated shades between black and white depending on 
 * the specified hue.
 */
public final class ShadeColors implements ColorSource
{ 
    /**
     * colorAt overwrites this array on every call, so calls on one shared instance must not
     * overlap.
     */
    public final float[] hsv = {0, 0, 0};

    /**
     * Constructs a {@code ShadeColors} along the given hue.
     */
    public ShadeColors(float hue) 
    {
        hsv[0] = hue;
    }

    @Override
    public int colorAt(int ix, int n)
    {
        // Complete the range from zero (black) to 1 (white).
        int ixp1 = ix + 1;
        int np1 = n + 1;
        // For n = 3, brightness is 0.5 at ix 0, full color at ix 1, and saturation is 0.5 at ix 2.
        if (ixp1 <= np1 / 2)
        {
            // Scale brightness from zero, keeping saturation maxed.
            hsv[1] = 1;
            hsv[2] = 2f * ixp1 / np1;
        }
        else
        {
            // Scale saturation to zero and retain maximum brightness.
            hsv[1] = 2f - 2f * ixp1/ np1;
            hsv[2] = 1;
        }
        return Color.HSVToColor(255, hsv);
    }
}
