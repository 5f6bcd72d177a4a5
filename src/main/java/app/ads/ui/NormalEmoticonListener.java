/*
 * Continues the neutral-rating flow when the hide animation on the three emoticons ends. It hides
 * all three faces, then after 1200 ms shows the neutral follow-up messages and fades in the send
 * button. As that fade starts, it calls the holder's send-button hook. This path starts no star
 * animation and schedules no later hide.
 */
package app.ads.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class NormalEmoticonListener implements Animation.AnimationListener{
    public final RatingViewHolder holder;

    public NormalEmoticonListener(RatingViewHolder ratingViewHolder) {
        holder=ratingViewHolder;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {



        // INVISIBLE rather than GONE keeps the faces' space in the layout, so the card does not
        // change size when they vanish.
        holder.card.findViewById(R.id.img_happy).setVisibility(View.INVISIBLE);
        holder.card.findViewById(R.id.img_normal).setVisibility(View.INVISIBLE);
        holder.card.findViewById(R.id.img_sad).setVisibility(View.INVISIBLE);


        // new Handler() binds to the calling thread's looper, the main thread here since animation
        // callbacks run on it. The 1200 ms wait matches the delay RatingViewHolder uses before
        // sending the rating code.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    RatingViewHolder.showMessages(holder, R.string.imp_normal, R.string.normal_contact_us);


                    Animation a = AnimationUtils.loadAnimation(holder.itemView.getContext(),
                            R.anim.show_view);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The button is made visible as the fade begins so the show_view
                            // animation is actually drawn.
                            holder.itemView.findViewById(R.id.send_to_us).setVisibility(View.VISIBLE);
                            RatingViewHolder.onSendButtonShown(holder);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    holder.itemView.findViewById(R.id.send_to_us).startAnimation(a);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1200);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
