/*
 * Dialog button listener that does nothing when clicked; the activity passed to it is not kept.
 */
package app.core;

import android.content.DialogInterface;

import com.lornerex.images.CommentsActivity;

public class CommentsDismissListener implements DialogInterface.OnClickListener {
    public CommentsDismissListener(CommentsActivity commentsActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No action needed
    }
}
