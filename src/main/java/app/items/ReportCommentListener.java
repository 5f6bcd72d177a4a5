/*
 * Dialog button handler for reporting a comment. It shows a toast saying the report was sent,
 * broadcasts the comment and its position as ACTION_REPORT_COMMENT, removes the row from the
 * fragment's list, and then dismisses the dialog.
 */
package app.items;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lornerex.images.R;

import app.core.model.Comment;

import app.core.util.ToastHelper;

public class ReportCommentListener implements DialogInterface.OnClickListener {
    public final int position;
    public final Comment item;
    public final ItemsPagerFragment fragment;

    public ReportCommentListener(ItemsPagerFragment fragment, Comment item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The toast shows before the broadcast is even sent, so the user sees it whatever any
        // receiver later does.
        ToastHelper.showToast(ItemsPagerFragment.getStringFor(fragment, R.string.item_report_sent), 2);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Uses the same Bundle layout as the delete listener: "item" holds the comment and "Pos"
        // its index, and both are nested under the intent's "item" extra.
        bundle.putParcelable("item", item);
        bundle.putInt("Pos", position);
        intent.putExtra("item", bundle);
        intent.setAction("ACTION_REPORT_COMMENT");
        LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(intent);
        // Like a deleted comment, a reported one leaves the local list at once.
        ItemsPagerFragment.removeItem(fragment, position);
        dialogInterface.dismiss();
    }

}
