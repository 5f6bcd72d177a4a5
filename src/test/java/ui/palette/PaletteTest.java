/*
 * Robolectric tests that palettes give the expected colours and survive writing to a Parcel and
 * reading back through CREATOR. GeneratedPalette is built from three ColorSources joined by
 * CompositeColors; ParcelablePalette takes explicit colours and labels.
 */
package ui.palette;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaletteTest {

    @Test
    public void generatedPaletteSurvivesAParcel() {
        ColorSource source = new CompositeColors(ColorSource.GRAYSCALE, ColorSource.RED, ColorSource.BLUE);
        // Nine colours give a 3x3 grid; the asserts fit one source per row of three: grayscale at
        // 0 to 2 from black to white, red with RED in the middle at 4, and blue at 6 to 8 with
        // colorAt(1, 3) at 7.
        GeneratedPalette palette = new GeneratedPalette("mixed", "Mixed", source, 9);

        assertEquals(3, palette.getGridSize());
        assertEquals(Color.BLACK, palette.getColor(0));
        assertEquals(Color.WHITE, palette.getColor(2));
        assertEquals(Color.RED, palette.getColor(4));
        assertEquals(ColorSource.BLUE.colorAt(1, 3), palette.getColor(7));

        Parcel parcel = Parcel.obtain();
        palette.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed because writing leaves the position at the end, where
        // createFromParcel would read nothing.
        parcel.setDataPosition(0);
        GeneratedPalette copy = GeneratedPalette.CREATOR.createFromParcel(parcel);

        assertEquals("mixed", copy.getPaletteKey());
        assertEquals("Mixed", copy.name());
        assertEquals(3, copy.getGridSize());
        // Compares the two colour arrays element by element, not by reference.
        assertArrayEquals(palette.colors, copy.colors);
    }

    @Test
    public void parcelablePaletteKeepsItsLabelsThroughAParcel() {
        ParcelablePalette palette = new ParcelablePalette("rg", "RG",
                new int[] {Color.RED, Color.GREEN}, 1, new String[] {"red", "green"});

        Parcel parcel = Parcel.obtain();
        palette.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ParcelablePalette copy = ParcelablePalette.CREATOR.createFromParcel(parcel);

        // The grid size of 1 is stored as given even with two colours, and index 1 keeps both its
        // colour and its label.
        assertEquals(1, copy.getGridSize());
        assertEquals(Color.GREEN, copy.getColor(1));
        assertEquals("green", copy.getLabel(1));
    }
}
