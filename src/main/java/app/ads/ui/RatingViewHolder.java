/*
 * Runs a rating card with three emoticons, an optional star animation view and buttons that report
 * fixed action codes to an ItemActionListener. Tapping a face calls the matching select method,
 * which slides in new message texts and runs one hide animation on all three faces. Its listener
 * (ShowPanelAnimationListener, NormalEmoticonListener or SadEmoticonListener) carries the flow on,
 * while the holder posts the face's code (26, 27 or 28) 1200 ms later. playIntroAnimation pops the
 * faces in one by one. The static helpers take the holder as a parameter so those listener classes
 * can reuse them.
 */
package app.ads.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;
import com.lornerex.images.views.StarAnimationView;

import app.callback.ItemActionListener;

public class RatingViewHolder extends RecyclerView.ViewHolder {


    /**
     * Assigned only on KitKat or newer, so it stays null on older releases. showStarAnimation
     * needs it non-null, so callers test it first.
     */
    public StarAnimationView starView;

    public LinearLayout card;


    /**
     * Set from outside after construction. Every handler tests it for null, so taps made before it
     * is set send nothing.
     */
    public ItemActionListener listener;


    public RatingViewHolder(View v,Context activity) {
        super(v);
        card = v.findViewById(R.id.cv);

        // Tapping the card body toggles the star animation between paused and running, if the star
        // view exists.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (starView != null) {
                    if (starView.isPaused())
                        starView.resume();
                    else
                        starView.pause();
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            starView = v.findViewById(R.id.animated_view);
            starView.resume();
        }

        card.findViewById(R.id.img_happy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectHappy(RatingViewHolder.this);
                try {
                    // getAdapterPosition is read when the delayed runnable runs, not at tap time.
                    // It reflects any move made meanwhile and is RecyclerView.NO_POSITION (-1) if
                    // the row has been removed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (listener != null)
                                    listener.onItemAction(getAdapterPosition(), 26);
                            } catch (Exception re) {
                                re.printStackTrace();
                            }
                        }
                    }, 1200);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

          // Play panel, send button and close each report only their code (22, 30, 29),
          // immediately and without animation.
          v.findViewById(R.id.play_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (listener != null)
                        listener.onItemAction(getAdapterPosition(), 22);
                } catch (Exception re) {
                    re.printStackTrace();
                }

            }
        });
        v.findViewById(R.id.send_to_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (listener != null)
                        listener.onItemAction(getAdapterPosition(), 30);
                } catch (Exception re) {
                    re.printStackTrace();
                }

            }
        });
        card.findViewById(R.id.img_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectNormal(RatingViewHolder.this);
                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (listener != null)
                                    listener.onItemAction(getAdapterPosition(), 27);
                            } catch (Exception re) {
                                re.printStackTrace();
                            }
                        }
                    }, 1200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        card.findViewById(R.id.img_sad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSad(RatingViewHolder.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (listener != null)
                                listener.onItemAction(getAdapterPosition(), 28);
                        } catch (Exception re) {
                            re.printStackTrace();
                        }
                    }
                }, 1200);
            }
        });

        card.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (listener != null)
                        listener.onItemAction(getAdapterPosition(), 29);
                } catch (Exception re) {
                    re.printStackTrace();
                }
            }
        });
    }

    /**
     * Static entry point so the emoticon listener classes can swap the two message texts.
     */
    public static void showMessages(RatingViewHolder ratingViewHolder, int bodyId, int body2Id) {
        ratingViewHolder.replaceMessages(bodyId, body2Id);
    }


    /**
     * Loads hide_view with a HideViewAnimationListener and starts it 2000 ms later through
     * StartAnimationRunnable. Those classes decide its target and what follows.
     */
    public static void hideAfterDelay(RatingViewHolder ratingViewHolder) {
        Animation a = AnimationUtils.loadAnimation(ratingViewHolder.itemView.getContext(),
                R.anim.hide_view);
        a.setAnimationListener(new HideViewAnimationListener(ratingViewHolder));
        new Handler().postDelayed(new StartAnimationRunnable(ratingViewHolder, a), 2000);
    }


    /**
     * Runs the up_rotate animator on the happy face after 200 ms, with HappyIconAnimatorListener
     * receiving its events. A failure to set the target or start is printed and ignored.
     */
    public static void bounceHappyIcon(RatingViewHolder ratingViewHolder) {
        Animator anim = AnimatorInflater.loadAnimator(ratingViewHolder.itemView.getContext(), R.animator.up_rotate);
        anim.addListener(new HappyIconAnimatorListener(ratingViewHolder));
        try {
            anim.setTarget(ratingViewHolder.itemView.findViewById(R.id.img_happy));
            anim.setStartDelay(200);
            anim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three select methods share one shape. Each sets support_us_card_text plus the chosen
     * face's text, then runs a single hide_view Animation on all three faces with a face-specific
     * listener.
     */
    public static void selectHappy(RatingViewHolder ratingViewHolder) {
        ratingViewHolder.replaceMessages(R.string.support_us_card_text, R.string.imp_happy);

        Animation a = AnimationUtils.loadAnimation(ratingViewHolder.itemView.getContext(),
                R.anim.hide_view);
        a.setAnimationListener(new ShowPanelAnimationListener(ratingViewHolder));
        // Sharing one Animation object keeps the three faces fading in step.
        ratingViewHolder.card.findViewById(R.id.img_normal).startAnimation(a);
        ratingViewHolder.card.findViewById(R.id.img_happy).startAnimation(a);
        ratingViewHolder.card.findViewById(R.id.img_sad).startAnimation(a);

    }

    public static void selectNormal(RatingViewHolder ratingViewHolder) {
        ratingViewHolder.replaceMessages(R.string.support_us_card_text, R.string.imp_normal);
        Animation a = AnimationUtils.loadAnimation(ratingViewHolder.itemView.getContext(),
                R.anim.hide_view);
        a.setAnimationListener(new NormalEmoticonListener(ratingViewHolder));
        ratingViewHolder.card.findViewById(R.id.img_normal).startAnimation(a);
        ratingViewHolder.card.findViewById(R.id.img_happy).startAnimation(a);
        ratingViewHolder.card.findViewById(R.id.img_sad).startAnimation(a);
    }

    public static void selectSad(RatingViewHolder ratingViewHolder) {
        ratingViewHolder.replaceMessages(R.string.support_us_card_text, R.string.imp_sad);
        Animation a = AnimationUtils.loadAnimation(ratingViewHolder.itemView.getContext(),
                R.anim.hide_view);
        a.setAnimationListener(new SadEmoticonListener(ratingViewHolder));
        ratingViewHolder.card.findViewById(R.id.img_normal).startAnimation(a);
        ratingViewHolder.card.findViewById(R.id.img_happy).startAnimation(a);
        ratingViewHolder.card.findViewById(R.id.img_sad).startAnimation(a);
    }


    /**
     * The star view is resumed if present, and SupportRunnable is posted 1200 ms later.
     */
    public void playIntroAnimation() {
        if (starView != null)
            starView.resume();
        new Handler().postDelayed(new SupportRunnable(this), 1200);

        // each emoticon pops in 100 ms after the previous one
        int startDelay = 2000;
        int[] drawables = {R.id.img_happy, R.id.img_normal, R.id.img_sad};
        for (int i = 0; i < drawables.length; i++) {
            itemView.findViewById(drawables[i]).setScaleX(0.f);
            itemView.findViewById(drawables[i]).setScaleY(0.f);

            // startDelay += 100 is evaluated before each use, giving delays of 2100, 2200 and 2300
            // ms for happy, normal and sad. Each face is first set to scale 0 so it grows from
            // nothing, and ShowViewRunnable and HappyRunnable receive its id at start and end.
            itemView.findViewById(drawables[i]).animate().scaleX(1.f).scaleY(1.f)
                    .setDuration(600).setStartDelay(startDelay += 100).
                    withStartAction(new ShowViewRunnable(this, drawables[i]))
                    .withEndAction(new HappyRunnable(this, drawables[i])).start();
        }


    }

    public static void onSendButtonShown(RatingViewHolder ratingViewHolder) {
        ratingViewHolder.onIntroFinished();
    }

    /**
     * Fades the star view in with show_view and hands the image resource to
     * ImageShowAnimationListener. starView is dereferenced without a check.
     */
    public static void showStarAnimation(RatingViewHolder ratingViewHolder, int imageResId) {
        Animation show_view =
                AnimationUtils.loadAnimation(ratingViewHolder.itemView.getContext(), R.anim.show_view);
        show_view.setAnimationListener(new ImageShowAnimationListener(ratingViewHolder, imageResId));
        ratingViewHolder.starView.startAnimation(show_view);
    }

    public final void onIntroFinished() {
    }

    /**
     * Both texts are set first, then animated together. rbody moves from 0 to -1000 px over 2000
     * ms while rbody2 moves from +1000 px to 0 over 1000 ms. The distances are raw pixels, not dp.
     */
    public final void replaceMessages(int body_id, int body2_id) {
        ((TextView) itemView.findViewById(R.id.rbody)).setText(body_id);
        ((TextView) itemView.findViewById(R.id.rbody2)).setText(body2_id);
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(itemView.findViewById(R.id.rbody), "translationX", 0f, -1000f);
        oa1.setDuration(2000);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(itemView.findViewById(R.id.rbody2), "translationX", 1000f, 0f);
        oa2.setDuration(1000);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(oa1, oa2);
        as.start();
    }
}
