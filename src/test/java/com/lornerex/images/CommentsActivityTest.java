/*
 * Drives CommentsActivity under Robolectric for image "7" with three seeded comments, two on image
 * 7 and one on image 8. It checks listing, posting, liking, deleting, reporting and the first-run
 * profile step. open() can seed profile "p1", starts the activity with the image id as the "id"
 * extra and records its controller so that tearDown destroys it. Firestore reads and writes only
 * settle once the main looper is idled, so get, confirm and row each idle before they read.
 */
package com.lornerex.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.android.gms.tasks.Task;

import app.core.model.BlankItem;
import app.core.model.Comment;
import app.core.model.EmptyItem;
import app.core.model.FeedItem;
import app.core.util.AppUtils;
import app.core.util.ProfilePrefs;
import app.items.ItemsFragment;
import app.items.ProfileFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {
    FirebaseFirestore store;
    List<ActivityController<CommentsActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        store = FirebaseFirestore.getInstance();
        // The minute argument sets the creation times (c1 at minute 1, c2 at minute 2), which
        // fixes the listed order as "mine" then "other"; c3 is on image 8 and must not appear.
        comment("c1", "7", "p1", "mine", 1);
        comment("c2", "7", "p2", "other", 2);
        comment("c3", "8", "p2", "elsewhere", 3);
    }

    // Each screen ends as on a device, so its receiver leaves the process-wide LocalBroadcastManager.
    @After
    public void tearDown() {
        for (ActivityController<CommentsActivity> controller : opened) {
            controller.destroy();
        }
    }

    @Test
    public void listsTheImagesCommentsUnderTheProfileAndHelpRows() {
        CommentsActivity activity = open(true);

        // The list starts with two header rows (EmptyItem, BlankItem) followed by the two image-7
        // comments; only c1 counts as mine, because open saved "p1" as the profile id and c1's
        // user_id is p1.
        List<FeedItem> items = activity.commentsList.items;
        assertEquals(4, items.size());
        assertTrue(items.get(0) instanceof EmptyItem);
        assertTrue(items.get(1) instanceof BlankItem);
        assertEquals("[mine, other]", texts(items).toString());
        assertTrue(((Comment) items.get(2)).isMine);
        assertFalse(((Comment) items.get(3)).isMine);
        assertEquals(View.VISIBLE, activity.commentPanel.getVisibility());
    }

    @Test
    public void postsACommentWithTheUserTheChosenFontAndTheImage() {
        CommentsActivity activity = open(true);
        activity.findViewById(R.id.choose_font).performClick();
        AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking the first entry of the font dialog is expected to store "font2.otf" in profile
        // p1's FONT, replacing the seeded "1_roman.ttf".
        fonts.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals("font2.otf", get(store.collection("profiles").document("p1").get()).getData().get("FONT"));

        ((EditText) activity.findViewById(R.id.comment_edit)).setText("hello");
        activity.findViewById(R.id.send_comment).performClick();
        idle();

        DocumentSnapshot posted = null;
        // Posted comments get generated ids, so the new one is found by its text; it must carry
        // the profile id, the chosen font and the image id, and it must appear at the end of the
        // list.
        for (DocumentSnapshot doc : get(CommentsActivity.getCommentsRef().get()).getDocuments()) {
            if ("hello".equals(doc.getData().get("item_text"))) posted = doc;
        }
        assertEquals("p1", posted.getData().get("user_id"));
        assertEquals("font2.otf", posted.getData().get("font"));
        assertEquals("7", posted.getData().get("image_id"));
        assertEquals("[mine, other, hello]", texts(activity.commentsList.items).toString());
    }

    @Test
    public void likeReportAndDeleteReachTheStoreAndTheList() {
        CommentsActivity activity = open(true);
        ItemsFragment list = activity.commentsList;

        // Position 3 is c2 (after the two header rows and c1); one like raises its seeded likes
        // from 2 to 3.
        row(list, 3).findViewById(R.id.btn_love).performClick();
        idle();
        assertEquals(1L + 2, (long) (Long) get(store.collection("Comments").document("c2").get()).getData().get("likes"));

        // Position 2 is c1; deleting it asks for confirmation, then drops it from the list, and
        // getData() returning null shows the document is gone.
        row(list, 2).findViewById(R.id.btn_delete).performClick();
        confirm();
        assertEquals("[other]", texts(list.items).toString());
        assertNull(get(store.collection("Comments").document("c1").get()).getData());

        // With c1 removed, c2 has moved up to position 2; a confirmed report hides it and writes
        // one CommentReports document naming c2 and image 7.
        row(list, 2).findViewById(R.id.btn_report).performClick();
        confirm();
        assertEquals("[]", texts(list.items).toString());
        List<DocumentSnapshot> reports = get(store.collection("CommentReports").get()).getDocuments();
        assertEquals(1, reports.size());
        assertEquals("c2", reports.get(0).getData().get("item_id"));
        assertEquals("7", reports.get(0).getData().get("image_id"));
    }

    @Test
    public void aUserWithoutAProfileGetsProfileFragmentFirst() {
        CommentsActivity activity = open(false);
        // With no profile, ProfileFragment takes main_content and the comment panel is hidden;
        // saving a name is expected to create the profile, swap the comments list back in and fill
        // activity.profile.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof ProfileFragment);
        assertEquals(View.GONE, activity.commentPanel.getVisibility());

        ((EditText) activity.findViewById(R.id.user_name)).setText("Laila");
        activity.findViewById(R.id.ok_btn).performClick();
        idle();

        assertTrue(ProfilePrefs.hasProfile());
        assertEquals(activity.commentsList, activity.getSupportFragmentManager().findFragmentById(R.id.main_content));
        assertEquals(View.VISIBLE, activity.commentPanel.getVisibility());
        assertEquals(ProfilePrefs.getProfileId(), activity.profile.user_id);
        assertEquals("Laila", activity.profile.user_name);
    }

    CommentsActivity open(boolean withProfile) {
        // The profile is seeded in both places the activity may read it: the local ProfilePrefs
        // and profile_name preference, and document p1 in "profiles".
        if (withProfile) {
            ProfilePrefs.saveProfileId("p1");
            AppUtils.saveString("profile_name", "Sara");
            Map<String, Object> profile = new HashMap<>();
            profile.put("USER_NAME", "Sara");
            profile.put("USER_LOGO", "");
            profile.put("USER_ID", "");
            profile.put("FONT", "1_roman.ttf");
            profile.put("COLOR", "#336699");
            profile.put("LAST_UPDATE", Timestamp.now());
            store.collection("profiles").document("p1").set(profile);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        intent.putExtra("id", "7");
        // setup() takes the activity through create, start and resume; the idle that follows lets
        // its first queries finish before the caller asserts.
        ActivityController<CommentsActivity> controller = Robolectric.buildActivity(CommentsActivity.class, intent).setup();
        opened.add(controller);
        CommentsActivity activity = controller.get();
        idle();
        return activity;
    }

    void comment(String id, String imageId, String userId, String text, int minute) {
        Map<String, Object> comment = new HashMap<>();
        comment.put("image_id", imageId);
        comment.put("user_id", userId);
        comment.put("user_name", userId);
        comment.put("user_logo", "http://localhost:8080/" + userId + ".png");
        comment.put("item_text", text);
        comment.put("likes", 2L);
        // minute * 60000 is milliseconds since the epoch, so minute 2 gives 120000 ms; the long
        // literal keeps the product in long arithmetic.
        comment.put("create_date", new Timestamp(new Date(minute * 60000L)));
        store.collection("Comments").document(id).set(comment);
    }

    static View row(ItemsFragment list, int position) {
        // Scrolling and idling for 100 ms lets the RecyclerView lay out and bind the row;
        // findViewHolderForAdapterPosition returns null for a row that is not bound.
        list.itemsList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return list.itemsList.findViewHolderForAdapterPosition(position).itemView;
    }

    static void confirm() {
        // Idle first so the confirmation dialog is showing, then press its positive button and
        // idle again so the store write and list update land.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<String> texts(List<FeedItem> items) {
        List<String> texts = new ArrayList<>();
        for (FeedItem item : items) {
            // Only Comment rows are kept, so the header rows never show up in the compared
            // strings.
            if (item instanceof Comment) texts.add(((Comment) item).item_text);
        }
        return texts;
    }

    static <T> T get(Task<T> task) {
        // A gms Task's getResult throws if the task has not completed, so the looper is drained
        // first.
        idle();
        return task.getResult();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
