/*
 * Holder for a small image row with save, share and pick buttons, each reporting taps to the
 * ItemActionListener through its own click listener class. The constructor looks up the views and
 * wires those listeners. When the hosting activity was started to pick content, it shows the pick
 * button and hides share and save.
 */
package app.ads.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lornerex.images.R;
import android.app.Activity;

import app.callback.ItemActionListener;
import app.core.model.GiphyImage;
import app.core.util.AppUtils;


public class SmallImageViewHolder extends EmptyViewHolder {

    public ImageButton shareButton = null;
    public ImageButton saveButton;
    public final ImageView image;
    public Button pickButton;

    public final ItemActionListener listener;

    public SmallImageViewHolder(View itemView, final ItemActionListener listener) {
        super(itemView);
        this.listener = listener;

        AppUtils.listAssetImages("fonts");

        image = (ImageView) itemView.findViewById(R.id.image);


        saveButton = (ImageButton) itemView.findViewById(R.id.btn_save);
        pickButton = (Button) itemView.findViewById(R.id.btn_pick);

        shareButton = (ImageButton) itemView.findViewById(R.id.btn_share);


        // This line runs outside any try, so a save button missing from the layout throws here and
        // the holder is not built.
        saveButton.setImageResource(R.drawable.ic_save);


        try {
            // A listener on the image makes it clickable, so taps on the picture are taken by it
            // and do nothing instead of reaching the row.
            image.setOnClickListener(new NoOpClickListener(this));

            saveButton.setOnClickListener(new SaveClickListener(this));

            shareButton.setOnClickListener(new ShareClickListener(this));

            pickButton.setOnClickListener(new PickClickListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only an Activity carries the launching Intent. In pick mode, share and save go INVISIBLE
        // and keep their space, where ImageViewHolder uses GONE.
        if (itemView.getContext() instanceof Activity) {

            String intentAction = ((Activity) itemView.getContext()).getIntent().getAction();
            if (Intent.ACTION_PICK.equals(intentAction) || Intent.ACTION_GET_CONTENT.equals(intentAction)) {
                pickButton.setVisibility(View.VISIBLE);

                shareButton.setVisibility(View.INVISIBLE);

                saveButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void bind(GiphyImage item) {
        try {
            AppUtils.getTint(itemView.getContext());
            int sdk = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (itemView != null) {
            Context context = itemView.getContext();
        }

    }

    public void clear(GiphyImage item) {
        if (itemView != null) {
            Context context = itemView.getContext();
        }
    }

}
