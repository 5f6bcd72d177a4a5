/*
 * Dialog button handler that confirms deleting a comment. It broadcasts the comment and its list
 * position locally, removes that row from the fragment's list, then closes the dialog.
 */
package app.items;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.model.Comment;

public class DeleteCommentListener implements DialogInterface.OnClickListener {

    public final ItemsPagerFragment fragment;
    public final Comment item;
    public final int position;

    public DeleteCommentListener(ItemsPagerFragment fragment, Comment item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The comment and its position are wrapped in a Bundle under the intent's "item" extra,
        // and receivers read them back with the keys "item" and "Pos".
        bundle.putParcelable("item", item);
        bundle.putInt("Pos", position);
        intent.putExtra("item", bundle);
        intent.setAction("ACTION_DELETE_COMMENT");
        LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(intent);
        // The row is removed locally straight after sendBroadcast, without waiting for any
        // receiver to act on the delete.
        ItemsPagerFragment.removeItem(fragment, position);
        dialogInterface.dismiss();
    }
}
