package ui.palette;

/**
 * Represents a sequence of 24-bit RGB {@code int}s.
 */
public interface ColorSource 
{
    /**
     * Returns a 24-bit RGB value in this sequence corresponding to a specific
     * index.
     * @param ix the index of the requested color in the zero-based sequence
     * @param n the length of the entire sequence to assign indices
     * @return an {@code int} whose lower three bytes represent an RGB value,
     *         with 8 bits each for R, G, and B
     */
    int colorAt(int ix, int n);
    
    /**
     * A {@code ColorSource} based on the gray values between literal black and 
     * literal white.
     */
    ColorSource GRAYSCALE = new GrayscaleColors(0, 0);
    /**
     * Hues are in degrees, 0 to 360, as HSV takes them.
     */
    ColorSource RED = new ShadeColors(0);
    ColorSource ORANGE = new ShadeColors(37);
    ColorSource YELLOW = new ShadeColors(60);
    ColorSource GREEN = new ShadeColors(120);
    ColorSource CYAN = new ShadeColors(180);
    ColorSource BLUE = new ShadeColors(240);
    ColorSource VIOLET = new ShadeColors(280);
    ColorSource MAGENTA = new ShadeColors(320);
    /**
     * A {@code ColorSource} based on the full visible spectrum.
     */
    ColorSource RAINBOW = new HueColors(1, 1);
    /**
     * A {@code ColorSource} based on the full visible spectrum at maximum value
     * and half saturation.
     */
    ColorSource PASTEL_RAINBOW = new HueColors(0.5f, 1);
}
