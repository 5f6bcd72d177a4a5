/*
 * Row for one sticker slot. An empty slot shows an add icon that reports code 1 when tapped, while
 * a filled slot shows its bitmap and a remove button that reports code 33. bindSticker picks the
 * state from whether the item has a bitmap and records it in the item's show_add flag, which the
 * image click checks. Clicks send only the adapter position, not the item.
 */
package app.ads.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lornerex.images.R;

import app.callback.ItemActionListener;
import app.core.model.ImageItem;

public class StickerViewHolder extends EmptyViewHolder {

    public ImageView stickerImage;
    public ImageButton removeButton;

    public ItemActionListener stickerListener;
    public ImageItem sticker;

    public StickerViewHolder(View view, ItemActionListener stickerListener) {
        super(view);

        this.stickerListener = stickerListener;

        stickerImage = (ImageView) view.findViewById(R.id.sticker_image);
        ImageView rec = (ImageView) view.findViewById(R.id.rect);
        removeButton = (ImageButton) view.findViewById(R.id.sticker_remove);


        // This empty look holds until bindSticker runs.
        stickerImage.setImageResource(R.drawable.add_icon);
        removeButton.setVisibility(View.INVISIBLE);


    }

    public void bindSticker(ImageItem item) {
        this.sticker = item;

        // Writing show_add back into the item keeps the click check in step with what is shown.
        if (this.sticker.getBitmap() != null) {
            stickerImage.setImageBitmap(this.sticker.getBitmap());
            this.sticker.setShow_add(false);
            removeButton.setVisibility(View.VISIBLE);

        } else {
            stickerImage.setImageResource(R.drawable.add_icon);
            removeButton.setVisibility(View.INVISIBLE);
            this.sticker.setShow_add(true);
        }


        // New handlers are set on every bind; they read the sticker field at click time, so they
        // act on the latest bound item.
        stickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a filled slot sends nothing, because show_add was cleared above.
                if (sticker != null && sticker.isShow_add()) {
                    stickerListener.onItemAction(getAdapterPosition(), 1);
                }

            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is sent whatever show_add is, although the button is only visible for
                // filled slots.
                stickerListener.onItemAction(getAdapterPosition(), 33);

            }
        });
    }

}
