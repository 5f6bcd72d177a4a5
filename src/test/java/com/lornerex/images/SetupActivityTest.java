/*
 * Drives SetupActivity under Robolectric through its category-picking step. The first test lets a
 * second of main-looper time load the bundled content, then checks two things: two picks are
 * refused with a hint toast, and three picks start StartupActivity with exactly three topics
 * marked selected. The second test confirms while "app_ready" is false and tears the activity down
 * while its progress dialog is up. It then checks that setting the flag afterwards starts nothing.
 * Both tests read the activity's fields, such as items, itemsList, confirmButton and
 * progressDialog, directly.
 */
package com.lornerex.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.core.db.LinkRepository;
import app.core.model.FeedItem;
import app.core.model.SelectableTopic;
import app.core.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    @Test
    public void refusesFewerThanThreeCategoriesAndWithThreeImportsAndOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // Advances the paused main looper one second so work queued during setup has run before
        // the counts below are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The bundled categories (res/raw/c.json) and image rows (assets fonts/fonts1..3) are in.
        assertEquals(6, setup.items.size());
        assertEquals(6, LinkRepository.getCategories(app).size());
        // A positive last link id means image rows, not only the categories, are in the
        // repository.
        assertTrue(LinkRepository.getLastLinkId(app) > 0);

        // Clicks rows 0 and 1, one short of the three picks confirm accepts.
        for (int i = 0; i < 2; i++) {
            setup.itemsList.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        // With two picks, confirm only shows the choose_cats_hint toast, read from the toast's
        // custom item_title view. button4 stays hidden and no activity starts.
        setup.confirmButton.performClick();
        assertEquals(app.getString(R.string.choose_cats_hint),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.item_title)).getText().toString());
        assertEquals(View.GONE, setup.findViewById(R.id.button4).getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The third pick makes three; idle() then runs whatever the button4 click queued on the
        // main looper before the started activity is read.
        setup.itemsList.findViewHolderForAdapterPosition(2).itemView.performClick();
        setup.findViewById(R.id.button4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StartupActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setup.isFinishing());
        // Counts the selected topics; the cast expects every FeedItem from getTopics() to be a
        // SelectableTopic, and any other type fails the test with a ClassCastException.
        int visible = 0;
        for (FeedItem topic : LinkRepository.getTopics()) {
            if (((SelectableTopic) topic).selected) visible++;
        }
        assertEquals(3, visible);
    }
    @Test
    public void aConfirmStillWaitingWhenTheScreenGoesOpensNothingLater() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SetupActivity setup = controller.get();
        // The images are still being imported when the user confirms.
        AppUtils.saveBoolean("app_ready", false);
        for (int i = 0; i < 3; i++) {
            setup.itemsList.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        setup.confirmButton.performClick();
        assertTrue(setup.progressDialog.isShowing());

        // The activity is destroyed while the confirm still waits; app_ready is set only
        // afterwards, and two seconds of clock must start no screen for the gone activity.
        controller.pause().stop().destroy();
        AppUtils.saveBoolean("app_ready", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
