package com.lornerex.images;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import app.callback.ItemActionListener;
import app.core.PostTagsCancelListener;
import app.core.PostTagsDismissListener;
import app.core.PostUploadFailureListener;
import app.core.UploadCompleteListener;
import app.core.UploadProgressListener;
import app.core.db.LinkRepository;
import app.core.model.Category;
import app.core.model.FeedItem;
import app.core.model.PostItem;
import app.core.model.TagItem;
import app.core.util.AppUtils;
import app.core.util.ProfilePrefs;
import app.core.util.ToastHelper;
import app.feed.adapter.FeedAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Second step of a post: the tags (the app's categories) it is filed under, at most "tags_limit"
 * of them, then the upload of the picture to Storage under a progress dialog that cancelling
 * stops, and the post's document in "Posts", which the posts list (type 15) shows.
 */
public class PostTagsActivity extends AppCompatActivity implements ItemActionListener {

    public Uri imageUri;
    public String postText;
    /**
     * Holds only TagItems; the casts in onItemActionWithExtra and selectedTags rely on this.
     */
    public List<FeedItem> tags = new ArrayList<>();
    public FeedAdapter adapter;
    public UploadTask uploadTask;
    public AlertDialog progressDialog;
    public ProgressBar progressBar;
    public TextView progressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_tags);
        imageUri = getIntent().getData();
        postText = getIntent().getStringExtra("post_text");

        // One tag per category, in the repository's order.
        for (Category category : LinkRepository.getCategories(this)) {
            TagItem tag = new TagItem();
            tag.topic_id = category.id;
            tag.topic_text = category.title;
            tags.add(tag);
        }
        adapter = new FeedAdapter(tags, this);
        adapter.setItemClickListener(this);
        RecyclerView list = findViewById(R.id.items_list);
        // A single-column staggered grid, so the tags show as a vertical list.
        list.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        list.setAdapter(adapter);
        findViewById(R.id.ok_btn).setOnClickListener(v -> upload());
    }

    @Override
    public void onItemAction(int position, int action) {
    }

    /**
     * A tag row was tapped (23): it is taken or given back. Without the splash's setting a post
     * takes one tag, as PostItem has one tag field; past the limit a tap takes nothing.
     */
    @Override
    public void onItemActionWithExtra(int position, int action, String topicId) {
        TagItem tag = (TagItem) tags.get(position);
        // The limit is read on every tap, with a default of 1. Giving a tag back is never blocked,
        // even if the limit has dropped below the number already selected.
        if (!tag.selected && selectedTags().size() >= AppUtils.getInt("tags_limit", 1)) {
            return;
        }
        tag.selected = !tag.selected;
        adapter.updateItem(position, tag);
    }

    /**
     * Follows the list's order, which is the order savePost joins names and ids in.
     */
    public List<TagItem> selectedTags() {
        List<TagItem> selected = new ArrayList<>();
        for (FeedItem item : tags) {
            if (((TagItem) item).selected) {
                selected.add((TagItem) item);
            }
        }
        return selected;
    }

    /**
     * The picture goes to posts/ under the profile id and the time; its download URL then goes
     * to savePost, and a failed upload to PostUploadFailureListener.
     */
    public void upload() {
        showProgress();
        // The same name is used for the Storage file (with ".jpg") and the Posts document id.
        String fileName = ProfilePrefs.getProfileId() + "_" + System.currentTimeMillis();
        final StorageReference reference = FirebaseStorage.getInstance().getReference().child("posts/" + fileName + ".jpg");
        // Kept in a field; the dialog's listeners are given the activity, not the task.
        uploadTask = reference.putFile(imageUri);
        uploadTask.addOnProgressListener(new UploadProgressListener(this));
        uploadTask.addOnFailureListener(new PostUploadFailureListener(this));
        // The download URL is asked for only after a successful upload. The complete listener gets
        // both the success and the failure of that request.
        uploadTask.addOnSuccessListener(snapshot -> reference.getDownloadUrl()
                .addOnCompleteListener(new UploadCompleteListener(this, fileName)));
    }

    public void showProgress() {
        // The dialog is built once and reused; a new upload starts it from 0%.
        if (progressDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_download_progress, null);
            progressBar = view.findViewById(R.id.progress_bar);
            progressText = view.findViewById(R.id.progress_text);
            progressDialog = new AlertDialog.Builder(this, R.style.Theme_ThemeDark_Dialog_Alert)
                    .setView(view)
                    .setOnCancelListener(new PostTagsCancelListener(this))
                    .setOnDismissListener(new PostTagsDismissListener(this))
                    .create();
        }
        // Reset every time, because the dialog is reused.
        progressBar.setProgress(0);
        progressText.setText("0%");
        progressDialog.show();
    }

    public static void dismissDialogFor(PostTagsActivity activity) {
        // Dismissing also runs the PostTagsDismissListener set in showProgress.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    /**
     * Writes the post under its file name with the profile's name, logo, font and colour; once
     * stored, the screen closes. A failed write is reported as a failed upload.
     */
    public static void savePost(final PostTagsActivity activity, Uri downloadUri, String fileName) {
        PostItem post = new PostItem();
        post.post_id = fileName;
        post.user_id = ProfilePrefs.getProfileId();
        post.user_name = AppUtils.getString("profile_name", "");
        post.user_logo = ProfilePrefs.getLogoUrl();
        post.font = ProfilePrefs.getFont();
        post.color = ProfilePrefs.getCommentColor();
        post.post_text = activity.postText;
        post.post_image = downloadUri.toString();
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (TagItem tag : activity.selectedTags()) {
            names.add(tag.topic_text);
            ids.add(tag.topic_id);
        }
        // Names get ", " for display and ids get a plain ",". For example, tags Cats (id a) and
        // Dogs (id b) give "Cats, Dogs" and "a,b". With no tag selected, both are empty strings.
        post.post_tag = TextUtils.join(", ", names);
        post.post_tag_id = TextUtils.join(",", ids);
        post.create_date = Timestamp.now();
        // set() with the file name as the id overwrites any document of that id.
        FirebaseFirestore.getInstance().collection("Posts").document(fileName).set(post.getData())
                .addOnSuccessListener(result -> {
                    // The dialog is dismissed before finish, so it is not left attached to a
                    // closed window.
                    dismissDialogFor(activity);
                    ToastHelper.showToast(activity.getString(R.string.upload_image_succeed), 2);
                    activity.finish();
                })
                .addOnFailureListener(new PostUploadFailureListener(activity));
    }
}
