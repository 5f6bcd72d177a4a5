/*
 * Loads the click animation again from the holder's context on each click, starts it on the
 * clicked view, and then notifies the listener if one is set.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

/**
 * Plays the click animation on the WhatsApp button and reports action 4 for this row's position.
 */
public class WhatsClickListener implements View.OnClickListener {

    public final ImageViewHolder host;

    public WhatsClickListener(ImageViewHolder viewHolder) {
        this.host = viewHolder;
    }

    @Override
    public void onClick(View view) {

        try {

            view.startAnimation(AnimationUtils
                    .loadAnimation(host.itemView.getContext(), R.anim.image_click));

            // Any failure, including one from the listener, is printed and swallowed.
            if (host.listener != null)
                host.listener.onItemAction(host.getAdapterPosition(), 4);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
