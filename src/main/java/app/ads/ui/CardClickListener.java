/*
 * Forwards a tap on a PostViewHolder view as action code 1 with the adapter position; it plays no
 * animation and has no try/catch around the callback.
 */
package app.ads.ui;

import android.view.View;

public class CardClickListener implements View.OnClickListener {

    public final PostViewHolder owner;

    public CardClickListener(PostViewHolder holder)
    {
        owner = holder;
    }

    @Override
    public void onClick(View view) {

        if (owner.listener != null) {

            owner.listener.onItemAction(owner.getAdapterPosition(), 1);

        }

    }
}
