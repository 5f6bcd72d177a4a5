/*
 * Exercises posting end to end under Robolectric. PostImageActivity takes a picked picture and a
 * text. PostTagsActivity takes tags up to a limit, uploads the picture and saves a "Posts"
 * document, which the main screen then lists. The @Before step stores profile "u1" named Sami and
 * three categories, Nature, Cars and Sea with ids 1 to 3, which become the tag rows. The upload
 * completes asynchronously, so the tests poll with short sleeps while idling the main looper;
 * further tests cover the tag limit, a cancelled upload and a failed upload.
 */
package com.lornerex.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import app.core.db.LinkRepository;
import app.core.model.Category;
import app.core.model.PostItem;
import app.core.util.AppUtils;
import app.core.util.ProfilePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A post composed in PostImageActivity, tagged in PostTagsActivity, uploaded to the Storage
 * stand-in and saved in the Firestore stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {

    @Before
    public void profileAndCategories() {
        ProfilePrefs.saveProfileId("u1");
        AppUtils.saveString("profile_name", "Sami");
        List<Category> categories = new ArrayList<>();
        for (String title : new String[]{"Nature", "Cars", "Sea"}) {
            Category category = new Category();
            // The id is taken from the list size before the add, so the ids come out as "1", "2"
            // and "3".
            category.id = String.valueOf(categories.size() + 1);
            category.title = title;
            categories.add(category);
        }
        LinkRepository.saveCategories(categories);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("picked", ".jpg");
        // 100000 zero bytes, enough to compare the stored copy byte for byte.
        Files.write(file.toPath(), new byte[100000]);
        return file;
    }

    /**
     * Picks the picture and writes the text in PostImageActivity, then opens the tags screen it
     * starts.
     */
    private static PostTagsActivity compose(Uri picture, String text) {
        PostImageActivity compose = Robolectric.buildActivity(PostImageActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(compose);
        // On setup, PostImageActivity starts a GET_CONTENT picker for a result; the test answers
        // it with the picture's Uri as if the user had chosen it.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        compose.postText.setText(text);
        compose.findViewById(R.id.ok_btn).performClick();
        // Robolectric does not launch started activities, so the tags screen is built from the
        // intent that the OK button started.
        PostTagsActivity tags = Robolectric.buildActivity(PostTagsActivity.class, shadow.getNextStartedActivity())
                .setup().get();
        idle();
        return tags;
    }

    private static void tap(PostTagsActivity tags, int position) {
        RecyclerView list = tags.findViewById(R.id.items_list);
        // Adapter positions follow category order: 0 is Nature, 1 is Cars, 2 is Sea.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void waitForUpload(PostTagsActivity tags) throws Exception {
        // At most 250 rounds of 20 ms (about 5 s), ending early once the progress dialog closes.
        for (int i = 0; i < 250 && tags.progressDialog.isShowing(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    private static List<DocumentSnapshot> posts() {
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection("Posts").get();
        idle();
        return task.getResult().getDocuments();
    }

    private static boolean toast(int text) {
        // The result is shown as a custom toast whose text sits in the item_title view, so the
        // toast is matched by text and view id.
        return ShadowToast.showedCustomToast(AppUtils.context.getString(text), R.id.item_title);
    }

    @Test
    public void postWithImageTextAndTwoTagsIsUploadedAndSaved() throws Exception {
        // With a limit of 2, tapping positions 0 and 2 selects Nature and Sea, which are expected
        // to be saved as "Nature, Sea" and "1,3".
        AppUtils.saveInt("tags_limit", 2);
        File picture = picture();
        PostTagsActivity tags = compose(Uri.fromFile(picture), " Hello ");
        tap(tags, 0);
        tap(tags, 2);
        tags.findViewById(R.id.ok_btn).performClick();
        waitForUpload(tags);

        List<DocumentSnapshot> posts = posts();
        assertEquals(1, posts.size());
        Map<String, Object> post = posts.get(0).getData();
        // The entered " Hello " is expected to be trimmed, and POST_ID is expected to equal the
        // document's own id.
        assertEquals("Hello", post.get("POST_TEXT"));
        assertEquals("Nature, Sea", post.get("POST_TAG"));
        assertEquals("1,3", post.get("POST_TAG_ID"));
        assertEquals("Sami", post.get("USER_NAME"));
        assertEquals("u1", post.get("USER_ID"));
        assertEquals(posts.get(0).getId(), post.get("POST_ID"));
        // POST_IMAGE is a Uri whose path is expected to be under files/storage/posts and to hold
        // the same bytes as the picked picture.
        File stored = new File(Uri.parse((String) post.get("POST_IMAGE")).getPath());
        assertEquals(new File(tags.getFilesDir(), "storage/posts"), stored.getParentFile());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(stored.toPath())));
        assertTrue(toast(R.string.upload_image_succeed));
        assertTrue(tags.isFinishing());

        // the main screen's posts list (tab 0) shows it under the row that starts a new post
        StartupActivity main = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // On tab 0, position 0 is the row that starts a new post, so the saved post is at 1;
        // clicking row 0 must start PostImageActivity.
        main.viewPager.setCurrentItem(0);
        idle();
        assertEquals("Hello", ((PostItem) main.listFragment.items.get(1)).post_text);
        main.listFragment.itemsList.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(PostImageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tagsPastTheLimitAreNotTaken() {
        PostTagsActivity tags = compose(Uri.parse("file:///unused.jpg"), "");
        // This test saves no tags_limit, and only one tag is kept: tapping Cars then Sea leaves
        // Cars (id 2) selected.
        tap(tags, 1);
        tap(tags, 2);
        assertEquals(1, tags.selectedTags().size());
        assertEquals("2", tags.selectedTags().get(0).topic_id);
        // a tag given back makes room for another
        tap(tags, 1);
        tap(tags, 2);
        assertEquals("3", tags.selectedTags().get(0).topic_id);
    }

    @Test
    public void cancellingTheProgressDialogCancelsTheUpload() throws Exception {
        // the picture's bytes come through a pipe, so the upload waits for them until the cancel
        PipedOutputStream bytes = new PipedOutputStream();
        Uri picture = Uri.parse("content://gallery/1");
        // The content Uri is answered from a pipe, so reading the picture blocks until bytes are
        // written.
        shadowOf(AppUtils.context.getContentResolver()).registerInputStream(picture, new PipedInputStream(bytes));
        PostTagsActivity tags = compose(picture, "text");
        tags.findViewById(R.id.ok_btn).performClick();
        // The dialog is cancelled before any byte is written; writing and closing afterwards lets
        // the read end, and the loop waits up to about 5 s for the task to finish.
        tags.progressDialog.cancel();
        idle();
        bytes.write(new byte[1000]);
        bytes.close();
        for (int i = 0; i < 250 && !tags.uploadTask.isComplete(); i++) {
            Thread.sleep(20);
            idle();
        }

        // A cancelled upload must leave the task cancelled, the dialog closed, no post, an empty
        // posts folder and the activity still open.
        assertTrue(tags.uploadTask.isCanceled());
        assertFalse(tags.progressDialog.isShowing());
        assertTrue(posts().isEmpty());
        assertEquals(0, new File(tags.getFilesDir(), "storage/posts").list().length);
        assertFalse(tags.isFinishing());
    }

    @Implements(FirebaseAnalytics.class)
    public static class AnalyticsShadow {
        /**
         * Static, so the events outlive the shadow instance; the test clears the list first
         * because it otherwise carries over between runs.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Each logged event is recorded as its name plus the file_name parameter.
            events.add(name + " " + params.getString("file_name"));
        }
    }

    @Test
    @Config(shadows = AnalyticsShadow.class)
    public void uploadFailureShowsItsMessageAndLogsIt() throws Exception {
        AnalyticsShadow.events.clear();
        // a plain file where the bucket's posts folder would go makes the upload fail
        File bucket = new File(AppUtils.context.getFilesDir(), "storage");
        bucket.mkdirs();
        // A plain file named "posts" occupies the path where the upload's folder would be created,
        // so the upload fails.
        new File(bucket, "posts").createNewFile();
        Uri picture = Uri.fromFile(picture());
        PostTagsActivity tags = compose(picture, "text");
        tags.findViewById(R.id.ok_btn).performClick();
        waitForUpload(tags);

        assertTrue(toast(R.string.try_again_later));
        // Exactly one upload_error event is expected, carrying the picked picture's Uri string as
        // file_name.
        assertEquals("[upload_error " + picture + "]", AnalyticsShadow.events.toString());
        assertTrue(posts().isEmpty());
    }
}
