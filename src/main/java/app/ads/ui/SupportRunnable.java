/*
 * Runnable that shows the salam and support_us_card_text strings on a RatingViewHolder card
 * through RatingViewHolder.showMessages, printing any exception.
 */
package app.ads.ui;

import com.lornerex.images.R;

/**
 * Runnable that shows the support message on the card
 */
public class SupportRunnable implements Runnable {

    public final RatingViewHolder owner;

    public SupportRunnable(RatingViewHolder holder) {
        owner = holder;
    }

    @Override
    public void run() {
        try {
            RatingViewHolder.showMessages(owner, R.string.salam, R.string.support_us_card_text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
