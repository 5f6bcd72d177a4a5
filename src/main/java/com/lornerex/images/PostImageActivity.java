package com.lornerex.images;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * First step of a post: the picture, picked in the gallery, and the text that goes with it. Next
 * takes both to PostTagsActivity, where the tags are chosen and the post is uploaded.
 */
public class PostImageActivity extends AppCompatActivity {

    public Uri imageUri;
    public SimpleDraweeView postImage;
    public EditText postText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_image);
        postImage = findViewById(R.id.image);
        postText = findViewById(R.id.post_text);
        postImage.setOnClickListener(v -> pickImage());
        findViewById(R.id.ok_btn).setOnClickListener(v -> showTags());
        // A post starts with its picture.
        if (savedInstanceState == null) {
            pickImage();
        }
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Request code 31 is the one onActivityResult checks for.
        startActivityForResult(intent, 31);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick keeps the previous picture and URI.
        if (requestCode == 31 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            imageUri = data.getData();
            postImage.setImageURI(imageUri);
        }
    }

    /**
     * Without a picture there is nothing to post, so the gallery opens again.
     */
    public void showTags() {
        if (imageUri == null) {
            pickImage();
            return;
        }
        Intent intent = new Intent(this, PostTagsActivity.class);
        // PostTagsActivity reads the picture back with getIntent().getData().
        intent.setData(imageUri);
        intent.putExtra("post_text", postText.getText().toString().trim());
        startActivity(intent);
        // This screen closes, so back from PostTagsActivity does not return to it.
        finish();
    }
}
