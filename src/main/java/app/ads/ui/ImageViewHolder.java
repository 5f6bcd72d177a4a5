/*
 * Holder for a full image card. The constructor looks up the image, action buttons and texts, and
 * gives each button its own click listener class that reports to the shared ItemActionListener. It
 * switches to pick mode when the hosting activity was started to pick content. bind stores the
 * Photo, tints texts and icons, runs updateState for the badges and loads the photo. saveImage
 * writes what the image view shows to a JPEG under DCIM/share.
 */
package app.ads.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageViewHolder extends EmptyViewHolder {

    public ImageButton shareButton = null, whatsButton = null, saveButton, setAsButton, commentButton;
    public ImageButton facebookButton = null, messengerButton = null;
    public TextView likesText;
    public final WrapContentDraweeView image;
    public ShineButton favButton = null;
    public Button pickButton;
    public TextView titleText, catText;
    /**
     * Holds the Photo from the latest bind; the click listeners and updateState read it, so it is
     * null until bind runs.
     */
    public Photo item;
    public final ItemActionListener listener;
    public ImageView newIcon = null, backImage;
    public ColorStateList tint;

    public ImageViewHolder(final View itemView, final ItemActionListener listener) {
        super(itemView);
        this.listener = listener;


        image = (WrapContentDraweeView) itemView.findViewById(R.id.image);


        facebookButton = (ImageButton) itemView.findViewById(R.id.btn_fb);
        messengerButton = (ImageButton) itemView.findViewById(R.id.btn_massenger);
        saveButton = (ImageButton) itemView.findViewById(R.id.btn_save);
        setAsButton = (ImageButton) itemView.findViewById(R.id.btn_set_as);
        commentButton = (ImageButton) itemView.findViewById(R.id.btn_comment);
        favButton = (ShineButton) itemView.findViewById(R.id.btn_fav);
        titleText = (TextView) itemView.findViewById(R.id.image_title);
        likesText = (TextView) itemView.findViewById(R.id.likesText);
        catText = (TextView) itemView.findViewById(R.id.catTxt);
        pickButton = (Button) itemView.findViewById(R.id.btn_pick);
        shareButton = (ImageButton) itemView.findViewById(R.id.btn_share);
        whatsButton = (ImageButton) itemView.findViewById(R.id.whats_btn);
        newIcon = (ImageView) itemView.findViewById(R.id.is_new);
        backImage = (ImageView) itemView.findViewById(R.id.back_img);


        saveButton.setImageResource(R.drawable.ic_save);

        favButton.setChecked(false);

        // The comment button keeps its space but is invisible when the show_comments value read
        // from AppUtils, with true as the fallback argument, is false.
        if (!AppUtils.getBoolean("show_comments", true)) {
            commentButton.setVisibility(View.INVISIBLE);
        } else {
            commentButton.setVisibility(View.VISIBLE);
        }


        // All listeners are set inside one try, so a null lookup skips the listeners after it
        // while the holder is still built; only setAsButton is checked for null first.
        try {
            backImage.setOnClickListener(new BackImageClickListener(this));

            itemView.findViewById(R.id.title_panel).setOnClickListener(new TitlePanelClickListener(this));
            saveButton.setOnClickListener(new ImageSaveClickListener(this));
            commentButton.setOnClickListener(new CommentClickListener(this));
            favButton.setOnClickListener(new FavClickListener(this));

            facebookButton.setOnClickListener(new FacebookClickListener(this));

            messengerButton.setOnClickListener(new MessengerClickListener(this));

            shareButton.setOnClickListener(new ImageShareClickListener(this));

            if (setAsButton != null) {
                setAsButton.setOnClickListener(new SetAsClickListener(this));

            }

            whatsButton.setOnClickListener(new WhatsClickListener(this));


            pickButton.setOnClickListener(new FileClickListener(this));


        } catch (Exception e) {
            e.printStackTrace();
        }


        // pick & selector
        if (itemView.getContext() instanceof Activity) {

            // Only an Activity exposes its launching Intent. In pick mode, every share, save,
            // comment and set-as button is removed with GONE, leaving only the pick button.
            String intentAction = ((Activity) itemView.getContext()).getIntent().getAction();
            if (Intent.ACTION_PICK.equals(intentAction) || Intent.ACTION_GET_CONTENT.equals(intentAction)) {
                pickButton.setVisibility(View.VISIBLE);

                shareButton.setVisibility(View.GONE);


                facebookButton.setVisibility(View.GONE);
                messengerButton.setVisibility(View.GONE);
                whatsButton.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.GONE);
                // setAsButton may be absent from the layout, as above.
                if (setAsButton != null)
                    setAsButton.setVisibility(View.GONE);
            }
        }
    }

    public void bind(Photo item) {
        this.item = item;

        try {
            // The tint is fetched on every bind rather than once per holder, and its default
            // colour is used for the texts and the fav button.
            tint = AppUtils.getTint(itemView.getContext());


            catText.setTextColor(tint.getDefaultColor());
            likesText.setTextColor(tint.getDefaultColor());
            favButton.setBtnColor(tint.getDefaultColor());


            int sdk = Build.VERSION.SDK_INT;
            // From Lollipop on, the platform's setImageTintList is used directly; older devices go
            // through ImageViewCompat with the same tint list.
            if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
                newIcon.setImageTintList(tint);
                commentButton.setImageTintList(tint);
                shareButton.setImageTintList(tint);
                saveButton.setImageTintList(tint);
                messengerButton.setImageTintList(tint);
                facebookButton.setImageTintList(tint);
                whatsButton.setImageTintList(tint);
            } else {
                ImageViewCompat.setImageTintList(newIcon, tint);
                ImageViewCompat.setImageTintList(commentButton, tint);

                ImageViewCompat.setImageTintList(saveButton, tint);
                ImageViewCompat.setImageTintList(messengerButton, tint);
                ImageViewCompat.setImageTintList(shareButton, tint);
                ImageViewCompat.setImageTintList(facebookButton, tint);
                ImageViewCompat.setImageTintList(whatsButton, tint);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        // likesText is cleared here and refilled by updateState when the photo has more than two
        // uses.
        this.catText.setText(item.cat_title);
        this.likesText.setText("");

        updateState();

        // An empty title hides the title view with GONE; a null title throws here.
        if (item.title.length() > 0) {
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setText(item.title);
        } else {
            this.titleText.setVisibility(View.GONE);
            this.titleText.setText("");
        }

        int backgroundColor;

        // The placeholder mixes 20% tint with 80% white. For example, a tint of 0xFFFF0000 gives
        // red 255, green 0.2*0+0.8*255=204 and blue 204, so the placeholder is 0xFFFFCCCC.
        backgroundColor = ColorUtils.blendARGB(tint.getDefaultColor(), Color.WHITE, 0.8f);

        image.getHierarchy().setPlaceholderImage(new ColorDrawable(backgroundColor));

        // The placeholder is set before setPhoto so that it shows while the WrapContentDraweeView
        // loads the photo.
        image.setPhoto(item, itemView.getContext());
    }

    /**
     * Throws IOException if the file cannot be created or written; the returned file sits in
     * DCIM/share on shared external storage.
     */
    public final File saveImage() throws IOException {
        final File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        new File(dcimDir.getAbsolutePath() + "/share/").mkdirs();
        // The "ssm" pattern gives seconds then minutes, so 10:05:42 gives "425". The result is
        // always at least three characters, the minimum prefix createTempFile accepts before
        // adding its own random digits.
        String pattern = "ssm";
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        String date = dateFormat.format(new Date());

        final File shareDir = new File(dcimDir.getAbsolutePath() + "/share/");
        // create the storage directory if it does not exist
        if (!shareDir.exists()) {
            shareDir.mkdirs();
        }

        // listFiles returns null when the folder cannot be listed. The outer catch absorbs that
        // case, and single delete failures are ignored, so the write goes ahead either way.
        try {
            // empty the share folder before writing the new file
            for (File tempFile : shareDir.listFiles()) {
                try {
                    tempFile.delete();
                } catch (Exception ex) {

                }

            }
        } catch (Exception e) {
        }

        ImageView image = this.image;
        // The drawing cache must be enabled before getDrawingCache. It is turned off again after
        // the write, which discards the cached bitmap.
        image.setDrawingCacheEnabled(true);
        // The drawee's drawable is Fresco's own, not a BitmapDrawable, so the view's drawing cache
        // gives the image as shown.
        Bitmap bm = image.getDrawingCache();

        File f = File.createTempFile(date, ".jpg", new File(dcimDir.getAbsolutePath() + "/share/"));

        OutputStream fOut = new FileOutputStream(f);
        bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        fOut.close();

        image.setDrawingCacheEnabled(false);


        DebugLog.logVerbose("Bitmap path", f.getAbsolutePath());

        return f;
    }

    /**
     * Refreshes the favourite, new, top and likes indicators from item without reloading the
     * image. The fav button is checked when isFav is set or image_type is 2. Exceptions, such as a
     * null item before the first bind, are printed.
     */
    public final void updateState() {
        if (itemView == null) {
            return;
        }
        if (itemView.getContext() == null) return;

        try {


            // mark as favourite
            this.favButton.setChecked(this.item.isFav || this.item.image_type == 2);

            if (this.favButton.isChecked()) {
                DebugLog.logVerbose(this.item.url);
            }


            // The new badge shows when isNew is set or when image_type is 5.
            if (!this.item.isNew && this.item.image_type != 5) {
                itemView.findViewById(R.id.is_new).setVisibility(View.GONE);

            } else {
                itemView.findViewById(R.id.is_new).setVisibility(View.VISIBLE);
            }


            if (this.item.image_type == 4) {
                itemView.findViewById(R.id.is_top).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.is_top).setVisibility(View.GONE);
            }


            // Type 4 rows show the top badge, blank the likes text and make the fav button
            // INVISIBLE, so the row keeps its layout.
            if (this.item.image_type == 4) {
                this.likesText.setText("");
                this.favButton.setVisibility(View.INVISIBLE);
            } else {
                this.favButton.setVisibility(View.VISIBLE);

                // Likes show only from three uses up: 3 is formatted into likes_this under the
                // "ar" locale, while 0 to 2 leave the text blank. If formatting throws
                // NumberFormatException, the bare number is shown instead.
                if (this.item.uses > 2) {
                    try {
                        String likes = String.format(new Locale("ar"), itemView.getContext().getString(R.string.likes_this), this.item.uses);
                        this.likesText.setText(likes);
                    } catch (NumberFormatException ex) {
                        this.likesText.setText(String.valueOf(this.item.uses));
                    }
                } else {
                    this.likesText.setText("");
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
