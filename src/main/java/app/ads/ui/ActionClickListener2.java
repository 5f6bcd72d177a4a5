package app.ads.ui;

import android.view.View;

/**
 * Sends action code 36 for this holder's position when a listener is set.
 */
public class ActionClickListener2 implements View.OnClickListener {
    public final ImageViewHolder holder;

    public ActionClickListener2(ImageViewHolder holder1) {
        holder=holder1;
    }

    @Override
    public void onClick(View view) {
        if (holder.listener != null)
            holder.listener.onItemAction(holder.getAdapterPosition(), 36);
    }
}
