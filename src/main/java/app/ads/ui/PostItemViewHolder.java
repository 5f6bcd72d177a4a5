/*
 * Binds one PostItem to a post card row and wires every control of that row to the shared
 * listener. The constructor looks up the child views, resets the save icon and like button, shows
 * or hides the comment button from the show_comments setting, and attaches one click handler per
 * control. bindPost fills text, avatar, image, like state and a relative date label from the item.
 * updateLikes then refreshes only the like colour and count, using the btnColors that bindPost
 * cached, so bindPost has to run first.
 */
package app.ads.ui;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.lornerex.images.R;
import com.lornerex.images.views.PostContentDraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.Timestamp;
import com.sackcentury.shinebuttonlib.ShineButton;

import app.callback.ItemActionListener;
import app.core.model.PostItem;
import app.core.util.AppUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Post card row. Every control reports an action code plus position through one ItemActionListener;
 * a null callback makes all controls inert.
 */
public class PostItemViewHolder extends EmptyViewHolder {

    /**
     * Every click handler of this row reads this field; when it is null, those handlers still play
     * their animation but send nothing.
     */
    public final ItemActionListener listener;
    public final PostContentDraweeView image;
    /**
     * Its colour and checked state are set from post.isLiked in bindPost, and its colour again in
     * updateLikes.
     */
    public ShineButton favButton = null;
    public ImageButton commentButton;
    public ImageButton setAsButton;
    public ImageButton shareButton = null;
    public ImageButton saveButton;
    public ImageButton moreButton;
    public TextView likesText;
    public TextView postText;
    public TextView userName;
    public TextView createDate;
    public TextView catText;
    public SimpleDraweeView userLogo;
    /**
     * Holds the item last passed to bindPost or updateLikes; PostFavouriteListener reads its
     * isLiked flag to choose between codes 8 and 7.
     */
    public PostItem post;
    /**
     * Tint built from post.color in bindPost; updateLikes uses its default colour for an unliked
     * button.
     */
    public ColorStateList btnColors;


    public PostItemViewHolder(View view, final ItemActionListener listener) {
        super(view);

        this.listener = listener;

        // Each lookup is cast to a specific widget type, so the layout must supply these ids with
        // matching view types.
        image = (PostContentDraweeView) view.findViewById(R.id.image);
        userLogo = (SimpleDraweeView) view.findViewById(R.id.user_logo);
        saveButton = (ImageButton) view.findViewById(R.id.btn_save);
        setAsButton = (ImageButton) view.findViewById(R.id.btn_set_as);
        commentButton = (ImageButton) view.findViewById(R.id.btn_comment);
        moreButton = (ImageButton) view.findViewById(R.id.btn_more);
        favButton = (ShineButton) view.findViewById(R.id.btn_fav);
        userName = (TextView) view.findViewById(R.id.user_name);
        likesText = (TextView) view.findViewById(R.id.likesText);
        catText = (TextView) view.findViewById(R.id.catTxt);
        shareButton = (ImageButton) view.findViewById(R.id.btn_share);
        createDate = (TextView) view.findViewById(R.id.create_date);
        postText = (TextView) view.findViewById(R.id.post_text);

        saveButton.setImageResource(R.drawable.ic_save);


        // Starts unchecked; bindPost sets the real state from post.isLiked.
        favButton.setChecked(false);


        // The setting is read only here, so a change to show_comments affects only holders created
        // afterwards, not recycled ones.
        if (!AppUtils.getBoolean("show_comments", true)) {
            commentButton.setVisibility(View.INVISIBLE);
        } else commentButton.setVisibility(View.VISIBLE);


        // All handlers are attached inside one try, so an exception from an earlier call, such as
        // a null view, skips every handler after it.
        try {

            itemView.setOnClickListener(new PostClickListener(this));

            saveButton.setOnClickListener(new PostSaveListener(this));

            commentButton.setOnClickListener(new PostCommentListener(this));


            favButton.setOnClickListener(new PostFavouriteListener(this));

            catText.setOnClickListener(new PostCategoryListener(this));

            userLogo.setOnClickListener(new PostUserLogoListener(this));

            userName.setOnClickListener(new PostUserNameListener(this));

            shareButton.setOnClickListener(new PostShareListener(this));

            // The more button reports code 11, the same code CardMoreListener sends for the
            // other holder type.
            moreButton.setOnClickListener(moreView -> {
                try {
                    moreView.startAnimation(
                            AnimationUtils.loadAnimation(itemView.getContext(),
                                    R.anim.image_click));

                    if (listener != null) {

                        listener.onItemAction(getAdapterPosition(), 11);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });


            // btn_set_as may be absent from the layout, so its handler is attached only when the
            // view exists.
            if (setAsButton != null) setAsButton.setOnClickListener(new PostSetAsListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reads everything from post and writes it to the row's views; the create date, likes and user
     * name are reset on every call, so a recycled row keeps none of the previous post's values.
     */
    public void bindPost(PostItem post) {
        this.post = post;

        try {


            // A failure here is printed and also skips the like colour on the next line, leaving
            // the previous colour in place.
            btnColors = AppUtils.getTint(itemView.getContext(), this.post.color);


            favButton.setBtnColor(this.post.isLiked ? Color.RED : ContextCompat.getColor(itemView.getContext(), R.color.app_color6));

        } catch (Exception e) {
            e.printStackTrace();
        }
        catText.setText(this.post.post_tag);
        postText.setText( post.post_text);


        favButton.setChecked(post.isLiked);


        // Without a create date the label is cleared, so a recycled view drops the last date.
        if (post.create_date != null) {
            // create_date must hold a Firebase Timestamp; this cast sits outside the try blocks,
            // so any other type throws from bindPost.
            long time = ((Timestamp) post.create_date).toDate().getTime();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);

            // Relative span with minute resolution against the current time; for example, a post
            // five minutes old gets a five-minutes-ago label in the default locale.
            CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(calendar.getTimeInMillis(),
                    Calendar.getInstance().getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_TIME);


            String dateLabel = relativeTimeSpanString.toString();

            try {
                long elapsedMins = AppUtils.elapsedTime( calendar.getTimeInMillis(), Calendar.MINUTE);
                AppUtils.elapsedTime( calendar.getTimeInMillis(), Calendar.HOUR);
                long elapsedDays =AppUtils.elapsedTime( calendar.getTimeInMillis(), Calendar.DATE);

                // Under one minute, English gets the fixed "Now" and Arabic a fixed Arabic label;
                // other languages keep the relative span.
                if (elapsedMins == 0) {

                    if (Locale.getDefault().getLanguage().toLowerCase().contains("ar"))
                        dateLabel = "الأن";
                    if (Locale.getDefault().getLanguage().toLowerCase().contains("en"))
                        dateLabel = "Now";
                }

                // At exactly one minute only Arabic gets its own fixed label; other languages keep
                // the span.
                if (elapsedMins == 1) {
                    if (Locale.getDefault().getLanguage().toLowerCase().contains("ar"))
                        dateLabel = "قبل دقيقة";
                }

                // Older than one day, for example elapsedDays 3, the label becomes a date with
                // time; this needs the static AppUtils.context, and without it the minute span
                // stays.
                if (elapsedDays > 1) {

                    if (AppUtils.context != null)
                        dateLabel  = DateUtils.getRelativeDateTimeString(AppUtils.context, calendar.getTimeInMillis(),
                            Calendar.getInstance().getTimeInMillis(), DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_DATE).toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            createDate.setText(dateLabel);

        } else {
            createDate.setText("");
        }


        // Zero or negative counts clear the label rather than showing 0.
        if (itemView != null &&  itemView.getContext() != null) {
            try {
                if (this.post.likes > 0) {

                    try {
                        likesText.setText(String.valueOf(this.post.likes));
                    } catch (NumberFormatException ex) {
                        likesText.setText(String.valueOf(this.post.likes));

                    }

                } else {
                    likesText.setText("");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // Fresco loads the author's avatar from this URI string asynchronously.
        userLogo.setImageURI(post.user_logo);

        // The placeholder is the accent colour blended 80% toward white, shown until the post
        // image loads.
        image.getHierarchy()
                .setPlaceholderImage(new ColorDrawable(

                        ColorUtils.blendARGB(ContextCompat.getColor(itemView.getContext(), R.color.colorAccent), Color.WHITE, 0.8f)));

        image.setPost(post, itemView.getContext());



        // Visibility is set on each bind, so the name always shows whatever its earlier state was.
        userName.setVisibility(View.VISIBLE);
        userName.setText( this.post.user_name);

    }


    /**
     * Lighter refresh after a like toggle that replaces post and updates only the like colour and
     * likes text, leaving date, text and images as bound. An unliked button takes btnColors'
     * default colour, which can differ from the app_color6 that bindPost uses; if btnColors is
     * still null, the exception is printed and nothing is updated.
     */
    @SuppressLint("SetTextI18n")
    public void updateLikes(PostItem post) {
        this.post = post;

        try {


            favButton.setBtnColor(this.post.isLiked ? Color.RED : btnColors.getDefaultColor());

            // As in bindPost, a count of 0 or less leaves the label empty.
            if (this.post.likes > 0) {

                try {
                    likesText.setText(String.valueOf(this.post.likes));
                } catch (NumberFormatException ex) {
                    likesText.setText(String.valueOf(this.post.likes));

                }

            } else {
                likesText.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
