package com.lornerex.images;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import app.core.CommentReceiver;
import app.core.CommentsDismissListener;
import app.core.CommentsErrorListener;
import app.core.CommentsProfileListener;
import app.core.DocumentFailureListener;
import app.core.FontAdapter;
import app.core.FontSelectListener;
import app.core.db.LinkRepository;
import app.core.model.Comment;
import app.core.model.UserProfile;
import app.core.util.AppUtils;
import app.core.util.DebugLog;
import app.core.util.ProfilePrefs;
import app.items.ItemsFragment;
import app.items.ProfileFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of one image (the "id" extra): the list of type 12 with the profile and help rows,
 * the comment box with the user's font, and a banner. A user without a profile creates one in
 * ProfileFragment first; its save listeners call onProfileSaved() to go on to the comments.
 */
public class CommentsActivity extends AppCompatActivity {

    // Font files under assets/fonts that the font picker offers.
    public static final String[] FONTS = {"font2.otf", "1_roman.ttf"};

    public String imageId;
    public EditText commentText;
    public View commentPanel;
    public UserProfile profile = new UserProfile();
    public ItemsFragment commentsList;
    public BroadcastReceiver commentReceiver;

    public static CollectionReference getCommentsRef() {
        return FirebaseFirestore.getInstance().collection("Comments");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        imageId = getIntent().getStringExtra("id");
        commentText = findViewById(R.id.comment_edit);
        commentPanel = findViewById(R.id.comment_panel);
        findViewById(R.id.send_comment).setOnClickListener(v -> postComment());
        findViewById(R.id.choose_font).setOnClickListener(v -> chooseFont());

        // Report and delete come from the list's dialogs as local broadcasts.
        commentReceiver = new CommentReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_REPORT_COMMENT");
        filter.addAction("ACTION_DELETE_COMMENT");
        // Unregistered in onDestroy, so reports and deletes are handled for the activity's whole
        // life, even while it is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(commentReceiver, filter);

        // Type 12 is the comments list. It is added before the profile check so that popping the
        // profile step shows it again.
        commentsList = ItemsFragment.newInstance(12, imageId);
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, commentsList).commit();
        if (ProfilePrefs.hasProfile()) {
            loadProfile();
        } else {
            // Comments carry a name: the profile comes first, and back leaves the comments to
            // read without the comment box.
            commentPanel.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new ProfileFragment())
                    .addToBackStack(null).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Must match the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commentReceiver);
        super.onDestroy();
    }

    /**
     * The profile is saved: leave the profile step and go on to the comments.
     */
    public void onProfileSaved() {
        // Pops the profile step's replace transaction, which brings the comments list back.
        getSupportFragmentManager().popBackStack();
        loadProfile();
    }

    /**
     * Fills the profile from what ProfilePrefs holds, then from its document, where the chosen
     * font is kept, and records the login.
     */
    public void loadProfile() {
        // The stored values come first, so a comment can be posted before the profile document
        // arrives. Without a stored name the name is empty.
        profile.user_id = ProfilePrefs.getProfileId();
        profile.user_name = AppUtils.getString("profile_name", "");
        profile.user_logo = ProfilePrefs.getLogoUrl();
        profile.preferred_font = ProfilePrefs.getFont();
        profile.preferred_comment_color = ProfilePrefs.getCommentColor();
        DocumentReference reference = LinkRepository.getProfileRef().document(profile.user_id);
        // This runs only on success. If the read fails, the local values stay and the comment box
        // keeps its current typeface.
        reference.get().addOnSuccessListener(this::showProfile);
        // A Firestore update fails when the document does not exist. That failure goes to
        // CommentsErrorListener.
        reference.update("LAST_LOGIN", Timestamp.now())
                .addOnSuccessListener(new CommentsProfileListener(this))
                .addOnFailureListener(new CommentsErrorListener(this));
        // The box is shown at once and does not wait for either request.
        commentPanel.setVisibility(View.VISIBLE);
    }

    public void showProfile(DocumentSnapshot snapshot) {
        // Without a document, the values read from ProfilePrefs stay.
        if (snapshot.exists()) {
            profile.setData(snapshot.getData());
            // A profile saved for the first time has an empty USER_ID; its document id is its id.
            profile.user_id = snapshot.getId();
        }
        try {
            // A missing or unknown font name makes this throw. The box then keeps its current
            // typeface.
            commentText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + profile.preferred_font));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void chooseFont() {
        // Same order as FONTS, so a position picked in the dialog indexes both the same way.
        List<String> fonts = Arrays.asList(FONTS);
        new AlertDialog.Builder(this)
                .setAdapter(new FontAdapter(this, this, android.R.layout.simple_list_item_1,
                        android.R.id.text1, FONTS, fonts), new FontSelectListener(this, fonts))
                .setNegativeButton(R.string.dialog_cancel, new CommentsDismissListener(this))
                .show();
    }

    /**
     * Stores the comment with the user, font and colour of the profile under the image's id; the
     * list reloads from the store once it is there.
     */
    public void postComment() {
        // Text that is only whitespace posts nothing and is left in the box.
        String text = commentText.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        Comment comment = new Comment();
        comment.user_id = profile.user_id;
        comment.user_name = profile.user_name;
        comment.user_logo = profile.user_logo;
        comment.font = profile.preferred_font;
        comment.color = profile.preferred_comment_color;
        comment.item_text = text;
        Map<String, Object> data = comment.getData();
        // getData leaves out what the list reads back: the image, the likes and the date.
        data.put("image_id", imageId);
        data.put("likes", 0L);
        data.put("create_date", Timestamp.now());
        // add() gives the comment a generated document id. That id is the item_id later used to
        // delete it.
        getCommentsRef().add(data)
                .addOnSuccessListener(reference -> commentsList.reload())
                .addOnFailureListener(new DocumentFailureListener(this));
        // The box is cleared at once, not when the write succeeds.
        commentText.setText("");
    }

    /**
     * The row has already left the list; the report is stored for review.
     */
    public static void reportComment(CommentsActivity activity, Comment item, int pos, int reportType) {
        Map<String, Object> report = new HashMap<>();
        report.put("item_id", item.item_id);
        report.put("image_id", item.image_id);
        report.put("report_type", reportType);
        // The report carries the device id, not the profile id. The position is only logged.
        report.put("UID", AppUtils.getAndroidId());
        FirebaseFirestore.getInstance().collection("CommentReports").add(report)
                .addOnFailureListener(new DocumentFailureListener(activity));
        DebugLog.logVerbose("Comment reported", pos);
    }

    /**
     * The row has already left the list; the comment leaves the store.
     */
    public static void deleteComment(CommentsActivity activity, Comment item, int pos) {
        // Only the store is touched here; the row was removed by the caller.
        getCommentsRef().document(item.item_id).delete()
                .addOnFailureListener(new DocumentFailureListener(activity));
        DebugLog.logVerbose("Comment deleted", pos);
    }
}
