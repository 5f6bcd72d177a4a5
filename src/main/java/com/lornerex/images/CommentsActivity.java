package com.lornerex.images;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The comments screen of an image (gaps.md §4.1); the rest of it comes with the comments issue.
 * ProfileFragment's save listeners call D() when this screen hosts the profile step.
 */
public class CommentsActivity extends AppCompatActivity {

    // The profile is saved: leave the profile step and go back to the comments.
    public void D() {
        getSupportFragmentManager().popBackStack();
    }
}
