/*
 * Shows a help row whose text fades through a fixed series of messages and then animates the help
 * button. The constructor starts the text and cover at alpha 0 and sets the first message.
 * animateHelpText chains every step from the previous step's end action, so the steps run strictly
 * in order. The order is: fade in, fade out, switch to comment_help, fade in, fade out, switch to
 * comment_help_color, fade in, then the to_top animator on helpButton.
 */
package app.ads.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.lornerex.images.R;

public class HelpViewHolder extends EmptyViewHolder{


    public ImageView helpButton;
    public TextView helpText;
    public View cover;
    public HelpViewHolder(View itemView) {
        super(itemView);
        cover=itemView.findViewById(R.id.cover);
        helpButton=itemView.findViewById(R.id.help_btn);
        helpText=itemView.findViewById(R.id.help_text);
        // Text and cover start fully transparent, so nothing shows until animateHelpText fades the
        // text in. Nothing in this class raises the cover's alpha.
        helpText.setAlpha(0);
        helpText.setText(R.string.helo);
        cover.setAlpha(0);
    }

    /**
     * The 500 ms start delay applies before the first fade-in. Each later step starts only when
     * the one before it has finished.
     */
    public void animateHelpText() {
        helpText.animate().alpha(1).setStartDelay(500).setDuration(500).setInterpolator(new FastOutSlowInInterpolator()).withEndAction(new Runnable() {
            @Override
            public void run() {
                helpText.animate().alpha(0).setDuration(1000).setInterpolator(new LinearOutSlowInInterpolator()).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Text is swapped only after a fade-out has ended, while alpha is 0, so
                        // the change itself is never seen.
                        helpText.setText(R.string.comment_help);
                        helpText.animate().alpha(1).setDuration(1000).setInterpolator(new FastOutSlowInInterpolator()).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                helpText.animate().alpha(0).setDuration(1000).setInterpolator(new LinearOutSlowInInterpolator()).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        helpText.setText(R.string.comment_help_color);
                                        helpText.animate().alpha(1).setDuration(1000).setInterpolator(new FastOutSlowInInterpolator()).withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Last step: the to_top animator is loaded fresh and
                                                // aimed at the help button once the final text is
                                                // fully shown.
                                                Animator anim= AnimatorInflater.loadAnimator(itemView.getContext(),R.animator.to_top);
                                                anim.setTarget(helpButton);
                                                anim.start();

                                            }
                                        }).start();
                                    }
                                });
                            }
                        }).start();
                    }
                });

            }
        }).start();

    }
}
