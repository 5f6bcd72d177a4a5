/*
 * Binds one comment to a reusable list row and runs its inline controls. The constructor looks up
 * the child views once. It attaches click handlers that send the row's adapter position and a
 * fixed action code to the shared ItemActionListener. bind fills text, color, font, an age label
 * and a resized avatar, and resets the toggle state a recycled row may still hold. The more-button
 * handler reads the comment stored by bind, so bind has to run before that button is tapped.
 */
package app.ads.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.lornerex.images.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.firebase.Timestamp;

import app.callback.ItemActionListener;
import app.core.model.Comment;
import app.core.util.AppUtils;

import java.util.Calendar;
import java.util.Locale;

public class CommentViewHolder extends EmptyViewHolder {
    /**
     * Avatar edge length in pixels: 52 dp converted with the display density, for example 156 px
     * at density 3.0. It is used for both sides of the decode resize.
     */
    public final float iconSize;
    public final Resources resources;
    public TextView userName;
    /**
     * Last comment passed to bind. It is null until the first bind, and the more-button handler
     * reads its isMine flag to pick delete or report.
     */
    public Comment comment;
    public TextView createDate;
    public TextView commentText;
    public ImageButton loveButton;
    /**
     * The selected flag of this view records whether the side action is currently revealed.
     */
    public ImageView moreButton;
    public ImageView reportButton;

    public ImageView deleteButton;

    public ItemActionListener actionListener;
    public SimpleDraweeView userLogo;

    public CommentViewHolder(View itemView, ItemActionListener listener) {

        super(itemView);

        resources = itemView.getResources();
        iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, resources
                .getDisplayMetrics());


        actionListener = listener;
        createDate = itemView.findViewById(R.id.create_date);
        userName = itemView.findViewById(R.id.user_name);
        commentText = itemView.findViewById(R.id.comment_text);
        moreButton = itemView.findViewById(R.id.btn_more);
        reportButton = itemView.findViewById(R.id.btn_report);
        deleteButton = itemView.findViewById(R.id.btn_delete);
        loveButton = itemView.findViewById(R.id.btn_love);
        userLogo = itemView.findViewById(R.id.user_logo);
        // Report and delete only forward their codes (14 and 33); whatever follows is left to the
        // listener.
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null)
                    actionListener.onItemAction(getAdapterPosition(), 14);

            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null)
                    actionListener.onItemAction(getAdapterPosition(), 33);

            }
        });
        // The listener is told first, then the icon switches locally to the filled heart without
        // waiting for any result.
        loveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null)
                    actionListener.onItemAction(getAdapterPosition(), 7);
                loveButton.setImageResource(R.drawable.ic_favorite);

            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening rotates the arrow a quarter turn counter-clockwise and slides the
                // owner-specific button left by its own width while fading it in. Only the opening
                // path notifies the listener, with code 11.
                if (!moreButton.isSelected()) {
                    moreButton.setSelected(true);
                    moreButton.animate().rotationBy(-90).setInterpolator(new LinearInterpolator()).start();
                    if (comment.isMine) {
                        deleteButton.animate().alpha(1).translationXBy(-getViewWidth(deleteButton)).rotationBy(-360).setInterpolator(new FastOutSlowInInterpolator()).setDuration(1000).start();
                    } else {
                        reportButton.animate().alpha(1).translationXBy(-getViewWidth(reportButton)).rotationBy(-360).setInterpolator(new FastOutSlowInInterpolator()).setDuration(1000).start();
                    }
                    if (actionListener != null)
                        actionListener.onItemAction(getAdapterPosition(), 11);

                } else {
                    // Closing applies the opposite relative moves (+90 rotation, translation back
                    // by the width, +360 spin), so a full open and close returns the views to
                    // where bind put them.
                    moreButton.setSelected(false);
                    moreButton.animate().rotationBy(90).setInterpolator(new LinearInterpolator()).start();
                    if (comment.isMine) {
                        deleteButton.animate().alpha(0).translationXBy(getViewWidth(deleteButton)).rotationBy(360).setInterpolator(new AnticipateInterpolator()).setDuration(1000).start();
                    } else {
                        reportButton.animate().alpha(0).translationXBy(getViewWidth(reportButton)).rotationBy(360)
                                .setInterpolator(new AnticipateInterpolator()).setDuration(1000).start();
                    }

                }
            }
        });

    }

    /**
     * Laid-out width in pixels. It is 0 before the first layout pass, so a slide started then
     * moves nothing.
     */
    public final float getViewWidth(View v) {
        return v.getWidth();
    }

    public void bind(Comment comment) {
        // Color.parseColor throws IllegalArgumentException for an unparseable color string, before
        // any view has been updated.
        int color=Color.parseColor(comment.color);
        this.comment=comment;
        userName.setText(comment.user_name);
        commentText.setText(comment.item_text);
        commentText.setTextColor(color);
        // Reset the reveal state to both side buttons transparent at offset 0 and the arrow
        // unrotated and unselected. Otherwise a reused row would still show the previous comment's
        // open menu.
        deleteButton.setAlpha(0.f);
        reportButton.setAlpha(0.f);
        reportButton.setTranslationX(0);
        deleteButton.setTranslationX(0);
        moreButton.setRotation(0);
        moreButton.setSelected(false);
        // The love tap's filled heart belongs to the comment that was tapped.
        loveButton.setImageResource(android.R.drawable.btn_star_big_off);
        // The font is looked up under the assets fonts folder by the comment's font name. If
        // loading fails, the error is printed and the text keeps its current typeface.
        try {
            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(),
                    "fonts/"+comment.font);
            commentText.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (comment.create_date!=null) {
            // create_date must hold a Firebase Timestamp; any other type throws ClassCastException
            // at this cast.
            Timestamp createDateObj=(Timestamp) comment.create_date;
            long time = createDateObj.toDate().getTime();
            // The platform's minute-resolution relative string stays as the label if the
            // elapsed-time calls below throw.
            CharSequence relativeTime = android.text.format.DateUtils.getRelativeTimeSpanString(time,
                    Calendar.getInstance().getTimeInMillis(),
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_TIME);
            String moment = relativeTime.toString();
            long minutes, hours, days;
            try {
                // The first matching unit wins. For example, 45 minutes uses the minutes string,
                // while 20 days falls through to weeks with 20 / 7 = 2 by integer division.
                minutes = AppUtils.elapsedTime(time, Calendar.MINUTE);
                hours = AppUtils.elapsedTime(time, Calendar.HOUR);
                days = AppUtils.elapsedTime(time, Calendar.DATE);
                // Zero or negative minutes become a fixed literal only for Arabic or English
                // default languages; any other language keeps the platform string.
                if (minutes <= 0) {
                    if (Locale.getDefault().getLanguage().toLowerCase().contains("ar"))
                        moment = "الأن";
                    if (Locale.getDefault().getLanguage().toLowerCase().contains("en"))
                        moment = "Now";
                } else if (minutes < 60) {
                    // Counts are always formatted with an Arabic locale, using strings from
                    // AppUtils.context rather than this view's context.
                    String minFormat = String.format(new Locale("ar"), AppUtils.context.getString(R.string.minutes), minutes);
                    moment = minFormat;
                } else if (hours < 24) {
                    moment = String.format(new Locale("ar"), AppUtils.context.getString(R.string.hours), hours);
                } else if (days < 7) {
                    moment = String.format(new Locale("ar"), AppUtils.context.getString(R.string.days), days);
                } else {
                    moment = String.format(new Locale("ar"), AppUtils.context.getString(R.string.weeks), days / 7);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            createDate.setText(moment);
        } else {
            // The label is cleared so a reused row does not keep the previous comment's age.
            createDate.setText("");
        }


        // Fresco decodes the avatar at iconSize square. Passing the old controller lets the
        // pipeline reuse it when the row is rebound.
        ImageRequestBuilder builder = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(comment.user_logo));
            builder.setResizeOptions(new ResizeOptions((int)iconSize,(int)iconSize));
            ImageRequest request=builder.build();
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            controllerBuilder.setImageRequest(request);
            controllerBuilder.setOldController(userLogo.getController());
            AbstractDraweeController controller = controllerBuilder.build();
            userLogo.setController(controller);

    }
}
