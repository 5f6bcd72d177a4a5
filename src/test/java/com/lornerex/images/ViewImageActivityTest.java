/*
 * Builds ViewImageActivity with Robolectric's default intent and checks only that its image view
 * and share button are visible after setup.
 */
package com.lornerex.images;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewImageActivityTest {

    @Test
    public void showsTheImageCard() {
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_share).getVisibility());
    }
}
