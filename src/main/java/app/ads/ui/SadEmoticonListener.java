/*
 * Continues the sad-rating flow when the hide animation on the three emoticons ends. It hides the
 * faces and, if the star view exists, fades it in with the sad outline image. After 1200 ms it
 * sets the sad follow-up messages and fades in the send button. When that fade ends, and only when
 * the star view exists, hideAfterDelay schedules a further hide 2000 ms later.
 */
package app.ads.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class SadEmoticonListener implements Animation.AnimationListener{
    public final RatingViewHolder holder;

    public SadEmoticonListener(RatingViewHolder ratingViewHolder) {
        holder=ratingViewHolder;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {


        holder.card.findViewById(R.id.img_happy).setVisibility(View.INVISIBLE);
        holder.card.findViewById(R.id.img_normal).setVisibility(View.INVISIBLE);
        holder.card.findViewById(R.id.img_sad).setVisibility(View.INVISIBLE);
        // showStarAnimation dereferences starView unchecked, so this test keeps the call off
        // releases where it was never assigned.
        if(holder.starView!=null) {
            RatingViewHolder.showStarAnimation(holder,R.drawable.emoticon_sad_outline);
        }


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the main looper 1200 ms after the faces disappear; any exception in
                    // this step is printed and the rest of the step is skipped.
                    RatingViewHolder.showMessages(holder,R.string.imp_sad, R.string.sad_contact_us);

                    Animation a = AnimationUtils.loadAnimation(holder.itemView.getContext(),
                            R.anim.show_view);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The send button becomes visible at the start of its fade so the
                            // animation is drawn, and the holder's hook is called at that moment.
                            holder.itemView.findViewById(R.id.send_to_us).setVisibility(View.VISIBLE);
                            RatingViewHolder.onSendButtonShown(holder);

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {


                            // The delayed hide is scheduled only on the star-view path; without a
                            // star view the flow stops here.
                            if(holder.starView!=null) {
                                RatingViewHolder.hideAfterDelay(holder);


                            }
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
