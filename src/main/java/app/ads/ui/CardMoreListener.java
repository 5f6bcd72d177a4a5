/*
 * Forwards a tap on a PostViewHolder control as action code 11 with the adapter position, with no
 * animation and nothing sent when the holder has no listener.
 */
package app.ads.ui;

import android.view.View;

public class CardMoreListener implements View.OnClickListener {

    public final PostViewHolder owner;

    public CardMoreListener(PostViewHolder holder)
    {
        owner = holder;
    }

    @Override
    public void onClick(View view) {

        if (owner.listener != null) {

            owner.listener.onItemAction(owner.getAdapterPosition(), 11);

        }

    }
}
