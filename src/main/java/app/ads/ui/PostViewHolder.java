/*
 * Binds one Photo to a list card and wires the card's controls to listener objects that each
 * receive this holder. The constructor finds the child views, attaches a listener to each control,
 * and hides the action buttons when the hosting Activity was started with a pick or get-content
 * intent. bindItem stores the photo in item, tints the icons, fills the texts and image, then
 * calls updateStatus, which sets the favourite, new, top and likes display from item's flags and
 * image_type. The pick-mode check runs again in bindItem, so a recycled card stays stripped of
 * actions in pick mode.
 */
package app.ads.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.lornerex.images.R;
import android.app.Activity;
import com.lornerex.images.views.WrapContentDraweeView;
import com.sackcentury.shinebuttonlib.ShineButton;

import app.callback.ItemActionListener;
import app.core.model.Photo;
import app.core.util.AppUtils;
import app.core.util.DebugLog;

import java.util.Locale;

public class PostViewHolder extends EmptyViewHolder {

    /**
     * Drawee view that loads the bound photo; each bind gives it a fresh placeholder colour taken
     * from tint.
     */
    public final WrapContentDraweeView image;
    public TextView titleText;
    public TextView categoryText;
    public TextView likesText;


    public Button pickButton;
    public ImageButton shareButton = null;

    public ImageButton fbButton = null;
    public ImageButton saveButton;
    public ImageButton setAsButton;
    public ImageButton whatsBtn = null;
    public ImageButton msgButton = null;
    public ImageButton commentButton;
    public ShineButton favButton = null;
    public ImageView newBadge = null;
    /**
     * Read again on every bind; it must be set before the placeholder colour is built at the end
     * of bindItem.
     */
    public ColorStateList tint;
    public ImageView moreButton = null;

    /**
     * The bound photo; null until bindItem runs, and updateStatus reads it for every flag it
     * shows.
     */
    public Photo item;

    public final ItemActionListener listener;

    public PostViewHolder(final View itemView, final ItemActionListener listener) {
        super(itemView);

        this.listener = listener;
        this.image = itemView.findViewById(R.id.image);

        fbButton = itemView.findViewById(R.id.btn_fb);
        msgButton = itemView.findViewById(R.id.btn_massenger);
        saveButton = itemView.findViewById(R.id.btn_save);
        setAsButton = itemView.findViewById(R.id.btn_set_as);
        commentButton = itemView.findViewById(R.id.btn_comment);

        favButton = itemView.findViewById(R.id.btn_fav);
        titleText = itemView.findViewById(R.id.image_title);
        likesText = itemView.findViewById(R.id.likesText);
        categoryText = itemView.findViewById(R.id.catTxt);
        pickButton = itemView.findViewById(R.id.btn_pick);

        shareButton = itemView.findViewById(R.id.btn_share);
        whatsBtn = itemView.findViewById(R.id.whats_btn);
        newBadge = itemView.findViewById(R.id.is_new);
        moreButton = itemView.findViewById(R.id.more_btn);


        // Starting values for a fresh view; updateStatus later sets the real checked state from
        // item.
        saveButton.setImageResource(R.drawable.ic_save);
        favButton.setChecked(false);

        // show_comments counts as true when it is not stored; INVISIBLE keeps the button's space,
        // so the row layout does not shift.
        if(!AppUtils.getBoolean("show_comments", true)){
            commentButton.setVisibility(View.INVISIBLE);
        } else {
            commentButton.setVisibility(View.VISIBLE);
        }

        // A null view throws here, and the catch then skips every listener after it, not only that
        // control's.
        try {
            itemView.setOnClickListener(new CardClickListener(this));
            moreButton.setOnClickListener(new CardMoreListener(this));
            saveButton.setOnClickListener(new CardSaveListener(this));
            commentButton.setOnClickListener(new CardCommentListener(this));


            favButton.setOnClickListener(new CardFavouriteListener(this));

			fbButton.setOnClickListener(new CardFacebookListener(this));
            msgButton.setOnClickListener(new CardMessengerListener(this));

            categoryText.setOnClickListener(new CardCategoryListener(this));
			shareButton.setOnClickListener(new CardShareListener(this));
            // setAsButton is null-checked here and in hideActions, so a layout without it still
            // binds.
            if(setAsButton != null) {
                setAsButton.setOnClickListener(new CardSetAsListener(this));
            }

            whatsBtn.setOnClickListener(new CardWhatsListener(this));

            pickButton.setOnClickListener(new CardPickListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only an Activity context has a launching intent; in pick or get-content mode the card
        // shows the image without its share, save and other actions.
        if(itemView.getContext() instanceof Activity){
            Intent intent = ((Activity) itemView.getContext()).getIntent();
            final String action = intent.getAction();

            if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
                hideActions();
            }
        }
    }

    /**
     * Run for each photo shown, in this order: tint, texts, status, image, then the pick-mode
     * check.
     */
    public void bindItem(Photo item){
        this.item = item;

        try {
            // Re-read on each bind, so recycled cards take the current tint colour.
            tint = AppUtils.getTint(itemView.getContext());
            categoryText.setTextColor(tint.getDefaultColor());
            likesText.setTextColor(tint.getDefaultColor());
            favButton.setBtnColor(tint.getDefaultColor());

            // ImageView.setImageTintList exists from API 21; older devices tint the same views
            // through ImageViewCompat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                newBadge.setImageTintList(tint);
                commentButton.setImageTintList(tint);
                shareButton.setImageTintList(tint);
                saveButton.setImageTintList(tint);
                msgButton.setImageTintList(tint);
                fbButton.setImageTintList(tint);
                whatsBtn.setImageTintList(tint);
            } else {
                ImageViewCompat.setImageTintList(newBadge, tint);
                ImageViewCompat.setImageTintList(commentButton, tint);
                ImageViewCompat.setImageTintList(saveButton, tint);
                ImageViewCompat.setImageTintList(msgButton, tint);
                ImageViewCompat.setImageTintList(shareButton, tint);
                ImageViewCompat.setImageTintList(fbButton, tint);
                ImageViewCompat.setImageTintList(whatsBtn, tint);
            }

        } catch (Exception e){
            e.printStackTrace();
        }

        categoryText.setText(item.cat_title);

        // Cleared first so that updateStatus only sets a count when the photo qualifies for one.
        likesText.setText("");
        updateStatus();

        // An empty title uses GONE so the view takes no space, and its text is cleared so a
        // recycled card does not keep an old title.
        if (item.title.length() > 0) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(item.title);
        } else {
            titleText.setVisibility(View.GONE);
            titleText.setText("");
        }

        // The placeholder is the tint blended 80% toward white; for example, a red tint (255,0,0)
        // gives (255,204,204), a pale shade shown until the photo loads.
        image.getHierarchy().setPlaceholderImage(new ColorDrawable(ColorUtils.blendARGB(tint.getDefaultColor(), Color.WHITE, 0.8F)));
        image.setPhoto(item, itemView.getContext());

        try {
            if (itemView.getContext() instanceof Activity) {
                Intent intent = ((Activity) itemView.getContext()).getIntent();
                final String action = intent.getAction();

                if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
                    hideActions();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Can be rerun on its own to refresh the card after item's flags change; it returns early
     * while the view or its context is missing.
     */
    public final void updateStatus() {
        if(itemView == null){
            return;
        }

        if(itemView.getContext() == null){
            return;
        }

        try {
            // The heart shows as checked when isFav is true or when image_type is 2.
            favButton.setChecked(item.isFav || item.image_type == 2);

            if(favButton.isChecked()){
                DebugLog.logVerbose(item.url);
            }

            // is_new is looked up again here rather than through newBadge; both refer to the same
            // view id.
            if(item.isNew || item.image_type == 5) {
                itemView.findViewById(R.id.is_new).setVisibility(View.VISIBLE);
            }   else {
                itemView.findViewById(R.id.is_new).setVisibility(View.GONE);
            }

            if(item.image_type == 4){
                itemView.findViewById(R.id.is_top).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.is_top).setVisibility(View.GONE);
            }


            // Types 4 and 6 hide the heart with INVISIBLE, which keeps its space, and show no
            // likes count.
            if(item.image_type == 4 || item.image_type == 6){
                likesText.setText("");
                favButton.setVisibility(View.INVISIBLE);
            } else {
                favButton.setVisibility(View.VISIBLE);
                // A count of 2 or less shows nothing; for uses 3, likes_this is formatted with 3
                // under an Arabic locale, and if that throws NumberFormatException the bare number
                // is shown.
                if (item.uses > 2) {
                    try {
                        likesText.setText(String.format(new Locale("ar"), itemView.getContext().getString(R.string.likes_this), item.uses));
                    } catch (NumberFormatException ex) {
                        likesText.setText(String.valueOf(item.uses));
                    }
                } else {
                    likesText.setText("");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * GONE frees the space of each hidden control, and the info panel is hidden too; the favourite
     * and more buttons are left as they are.
     */
    public final void hideActions() {
        pickButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        fbButton.setVisibility(View.GONE);
        msgButton.setVisibility(View.GONE);
        whatsBtn.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);

        if(setAsButton != null) {
            setAsButton.setVisibility(View.GONE);
        }
        itemView.findViewById(R.id.info_panel).setVisibility(View.GONE);
    }
}
