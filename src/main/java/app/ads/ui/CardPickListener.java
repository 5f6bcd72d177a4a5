/*
 * Reports a tap on a PostViewHolder control as action code 19 with the adapter position, without
 * any animation.
 */
package app.ads.ui;

import android.view.View;

public class CardPickListener implements View.OnClickListener {

    public final PostViewHolder owner;

    public CardPickListener(PostViewHolder holder)
    {
        owner = holder;
    }

    @Override
    public void onClick(View view) {
        // Only the callback is guarded; any exception it throws is printed rather than passed to
        // the view system.
        try {


            if (owner.listener != null) {

                owner.listener.onItemAction(owner.getAdapterPosition(), 19);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
