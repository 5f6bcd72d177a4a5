/*
 * Broadcast receiver that turns report and delete requests for a comment into calls to
 * CommentsActivity's static reportComment and deleteComment for its activity. Each intent carries
 * a Bundle under "item" that holds the Comment parcelable, its position under "Pos" and, for
 * reports, "report_type".
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lornerex.images.CommentsActivity;

import app.core.model.Comment;

public class CommentReceiver extends BroadcastReceiver {

    public final CommentsActivity activity;

    public CommentReceiver(CommentsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().equals("ACTION_REPORT_COMMENT")){
            try {
                Bundle b = intent.getBundleExtra("item");
                Comment item = b.getParcelable("item");
                // A missing position or report type reads as -1, a missing comment skips the call,
                // and a missing bundle throws inside the try and is only printed.
                int pos = b.getInt("Pos", -1);
                int reportType = b.getInt("report_type", -1);
                if(item != null){
                    CommentsActivity.reportComment(activity, item, pos, reportType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }       
        } else if(intent.getAction().equals("ACTION_DELETE_COMMENT")){
            try {
                Bundle b = intent.getBundleExtra("item");
                Comment item = b.getParcelable("item");
                int pos = b.getInt("Pos",-1);
                if(item != null){
                    CommentsActivity.deleteComment(activity, item, pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
