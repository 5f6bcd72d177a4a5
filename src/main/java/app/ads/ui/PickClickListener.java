/*
 * Reports a tap on a small image's pick button with code 19 and the holder's adapter position;
 * unlike save and share, it plays no animation.
 */
package app.ads.ui;

import android.view.View;

public class PickClickListener implements View.OnClickListener{
    public final SmallImageViewHolder holder;

    public PickClickListener(SmallImageViewHolder holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        try {
            if (holder.listener != null) {
                holder.listener.onItemAction(holder.getAdapterPosition(), 19);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
