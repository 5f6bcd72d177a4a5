package ui.palette;

/**
 * Generates <i>n</i> colors by concatenating several different sequences of 
 * colors, each representing a {@link ColorSource}.
 */
public final class CompositeColors implements ColorSource
{
    public final ColorSource[] sources;
    
    /**
     * Constructs a composite spectrum joining different color sequences.
     * Each sequence covers an equal, consecutive block of indices in the order
     * given.
     * @param sources an arbitrary number of color sources to include in the 
     * composite spectrum
     */
    public CompositeColors(ColorSource... sources)
    {
        this.sources = sources;
    }

    @Override
    public int colorAt(int ix, int n)
    {
        // n must be at least sources.length, or nOfEach is zero and the modulo throws.
        int nOfEach = n / sources.length;
        // For n = 9 and 3 sources, ix 4 maps to source 1 at local index 1.
        int mappedIx = sources.length * ix / n;
        int localIx = ix % nOfEach;
        return sources[mappedIx].colorAt(localIx, nOfEach);
    }
}
