/*
 * Runs the next stage of a RatingViewHolder's intro once an animation ends. The three face images
 * are hidden and the star animation plays. Then, 1200 ms later, the happy and rate-us messages
 * appear while the play panel animates in with show_view. When that panel animation ends, the star
 * is scheduled to hide and onIntroFinished is called, so the holder hears the intro is done only
 * after both stages.
 */
package app.ads.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

/**
 * Animation listener that shows the panel
 */
public class ShowPanelAnimationListener implements Animation.AnimationListener {

    public final RatingViewHolder owner;

    public ShowPanelAnimationListener(RatingViewHolder holder) {
        this.owner = holder;
    }

    public void onAnimationEnd(Animation animation) {
        // animation complete
        owner.card.findViewById(R.id.img_happy).setVisibility(View.INVISIBLE);
        owner.card.findViewById(R.id.img_normal).setVisibility(View.INVISIBLE);
        owner.card.findViewById(R.id.img_sad).setVisibility(View.INVISIBLE);


        if (owner.starView != null) {
            RatingViewHolder.showStarAnimation(owner, R.drawable.emoticon_kiss_outline_yello);
        }
        // new Handler() binds to the looper of the thread running this callback, which for
        // animation callbacks is the UI thread, so the delayed step can touch views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    RatingViewHolder.showMessages(owner, R.string.imp_happy, R.string.rate_us);
                    final Animation a = AnimationUtils.loadAnimation(owner.itemView.getContext(), R.anim.show_view);
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (owner.starView != null) {
                                RatingViewHolder.hideAfterDelay(owner);
                            }
                            owner.onIntroFinished();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The panel is made visible only when its animation starts, so it does
                            // not appear before animating in.
                            owner.itemView.findViewById(R.id.play_panel).setVisibility(View.VISIBLE);
                        }
                    });
                    owner.itemView.findViewById(R.id.play_panel).startAnimation(a);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1200);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
