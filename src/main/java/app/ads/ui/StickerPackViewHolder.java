/*
 * Shows one StickerPack in a list row: its title, publisher, download size, the count of stickers
 * beyond four, a row of preview tiles and an add-button state. The constructor finds the child
 * views and sends clicks on the whole row to the listener as action 34 with the adapter position.
 * bindPack fills the texts and rebuilds the preview row from preview_images, then ends with
 * updateAddButton, which sets the icon, the size text and the dot from pack_status.
 * updateAddButton reads stickerPack, so it must not run before bindPack has stored one.
 */
package app.ads.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.lornerex.images.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.callback.ItemActionListener;
import app.core.model.StickerPack;
import app.util.CommonUtils;

public class StickerPackViewHolder extends EmptyViewHolder {

    /**
     * Holds the same view that is passed to super in the constructor.
     */
    public View itemView;
    public TextView titleText;
    public TextView publisherText;
    public TextView fileSizeText;
    public ImageView addButton;
    public TextView stickersCountText;
    public LinearLayout previewList;
    public ItemActionListener listener;
    public StickerPack stickerPack;

    /**
     * Wanted gap in pixels between preview tiles; bindPack adds whatever exceeds the default
     * margins to a tile's right margin.
     */
    public int previewSpacing;

    public StickerPackViewHolder(final View itemView, ItemActionListener callback) {

        super(itemView);

        this.itemView = itemView;
        this.titleText = (TextView) itemView.findViewById(R.id.sticker_pack_title);
        this.publisherText = itemView.findViewById(R.id.sticker_pack_publisher);
        this.fileSizeText = itemView.findViewById(R.id.sticker_pack_filesize);
        this.addButton = itemView.findViewById(R.id.add_button_on_list);
        this.stickersCountText = itemView.findViewById(R.id.sticker_pack_stickers_count);
        this.previewList = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        this.listener = callback;

		this.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The position is read at click time, so it follows items that have moved since
			    // binding; RecyclerView reports NO_POSITION (-1) while no position is available.
			    if(listener != null)
			        listener.onItemAction(getAdapterPosition(), 34);
			}
		});
    }

    public void bindPack(StickerPack stickerPack) {

        this.stickerPack = stickerPack;

        Context context = publisherText.getContext();

        publisherText.setText(stickerPack.publisher_name);
        // formatShortFileSize turns bytes into a short size text; for example, 1,500,000 bytes
        // shows as about 1.5 MB, with the unit base depending on the Android release.
        fileSizeText.setText(Formatter.formatShortFileSize(context, stickerPack.download_size));
        titleText.setText(stickerPack.name);

        if(stickerPack.stickers_count > 4) {

            // Shows how many stickers exceed the four previews: 10 stickers gives "+6"; four or
            // fewer show no count.
            stickersCountText.setText(CommonUtils.newBuilder("+").append(String.valueOf(stickerPack.stickers_count - 4)).toString());
        } else {

            stickersCountText.setText("");
        }

        // Old tiles are removed first, so a recycled row never shows the previous pack's previews.
        previewList.removeAllViews();
        int previewImagesSize = itemView.getResources().getInteger(R.integer.preview_images);
        int tileSize = itemView.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // The tile count is capped by the preview_images integer; for example, a cap of 5 with 3
        // images makes three tiles, and an empty list makes none.
        int imagesToDisplay = Math.min(previewImagesSize, stickerPack.preview_images.size());

        for (int i = 0; i < imagesToDisplay; i++) {

            try {

                // API 17 and above get the spacing adjustment; older releases add each tile with
                // its inflated margins unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                    // Inflating with previewList as parent but without attaching gives
                    // LinearLayout params, which the cast below needs; the tile is then added by
                    // hand.
                    final SimpleDraweeView previewDraweeView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.sticker_pack_list_item_image, previewList, false);
                    previewDraweeView.setImageURI(stickerPack.preview_images.get(i));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewDraweeView.getLayoutParams();

                    // Extra right spacing is previewSpacing minus the default margins. previewSpacing
                    // is never assigned here, so while it stays 0 the value is not positive and no
                    // extra margin is added.
                    int valueOfDefaultMargin = previewSpacing - layoutParams.leftMargin - layoutParams.rightMargin;

                    // The last tile gets no extra margin, so the row ends flush; for example,
                    // previewSpacing 24 with default margins of 4 and 4 adds 16, making the right
                    // margin 20.
                    if (i != imagesToDisplay - 1 && valueOfDefaultMargin > 0) {
                        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, valueOfDefaultMargin + layoutParams.rightMargin, layoutParams.bottomMargin);
                        previewDraweeView.setLayoutParams(layoutParams);
                    }

                    previewList.addView(previewDraweeView);

                } else {

                    final SimpleDraweeView previewDraweeView = (SimpleDraweeView) LayoutInflater.from(context).inflate(R.layout.sticker_pack_list_item_image, previewList, false);
                    previewDraweeView.setImageURI(stickerPack.preview_images.get(i));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewDraweeView.getLayoutParams();
                    int defaultMargin = (previewList.getMeasuredWidth() - previewList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size) * previewImagesSize) / (previewImagesSize - 1);
                    int leftMargin = layoutParams.leftMargin;
                    int rightMargin = layoutParams.rightMargin;
                    previewList.addView(previewDraweeView);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Runs last, once stickerPack is stored and the previews are built.
        updateAddButton();
    }

    /**
     * The button is made visible before the switch, so a status outside 1 to 4 leaves it visible
     * with whatever icon and filter it already had.
     */
    public final void updateAddButton() {

        addButton.setVisibility(View.VISIBLE);

        switch (stickerPack.pack_status) {
            // Statuses 1 and 4 show the download arrow but hide the button with INVISIBLE, which
            // keeps its space, and show the size text and its dot.
            case 1:
                addButton.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.arrow_down_bold_circle, null));
                addButton.setVisibility(View.INVISIBLE);
                fileSizeText.setVisibility(View.VISIBLE);
                this.itemView.findViewById(R.id.sticker_pack_list_item_dot).setVisibility(View.VISIBLE);
                break;
            // Status 3 shows the check icon tinted with app_color28, and status 2 shows the same
            // icon in light grey; both hide the size text and the dot.
            case 3:
                addButton.setVisibility(View.VISIBLE);
                addButton.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.ic_check_circle_black_24dp, null));
                addButton.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.app_color28));
                fileSizeText.setVisibility(View.GONE);
                this.itemView.findViewById(R.id.sticker_pack_list_item_dot).setVisibility(View.GONE);
                break;
            case 2:
                addButton.setVisibility(View.VISIBLE);
                addButton.setColorFilter(Color.LTGRAY);
                fileSizeText.setVisibility(View.GONE);
                this.itemView.findViewById(R.id.sticker_pack_list_item_dot).setVisibility(View.GONE);
                addButton.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.ic_check_circle_black_24dp, null));
                break;
            case 4:
                addButton.setImageDrawable(VectorDrawableCompat.create(itemView.getResources(), R.drawable.arrow_down_bold_circle, null));
                addButton.setVisibility(View.INVISIBLE);
                addButton.setVisibility(View.INVISIBLE);
                fileSizeText.setVisibility(View.VISIBLE);
                this.itemView.findViewById(R.id.sticker_pack_list_item_dot).setVisibility(View.VISIBLE);
                break;
        }
    }
}
