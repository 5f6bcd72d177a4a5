/*
 * Holds and binds one category row. The constructor looks up the title, count and image views,
 * applies a font from the app assets to the title, and reports taps on the whole row to the
 * ItemActionListener with code 1. bindCategory keeps the HomeSection in item and trims its title
 * in place. It then loads the section's link through Fresco over a pale accent-coloured
 * placeholder and blanks both count texts. Because item is replaced on every bind, it always
 * refers to the section the row currently shows.
 */
package app.ads.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.callback.ItemActionListener;
import app.core.model.HomeSection;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public TextView countText;
    public TextView newCountText;
    public SimpleDraweeView image;

    public HomeSection item;

    public CategoryViewHolder(View itemView, final ItemActionListener listener) {
        super(itemView);


        // The lookups share one try, so a failed cast stops the lookups after it and leaves those
        // fields null, while the holder is still built.
        try {
            titleText = (TextView) itemView.findViewById(R.id.itemText);
            countText = (TextView) itemView.findViewById(R.id.itemCountText);
            newCountText = (TextView) itemView.findViewById(R.id.itemNewCountText);
            image = (SimpleDraweeView) itemView.findViewById(R.id.itemImage);
            ConstraintLayout l = (ConstraintLayout) itemView.findViewById(R.id.cat_card);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The font is read from the assets for each holder created; if loading fails, the
            // title keeps the layout's typeface.
            Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/font2.otf");
            titleText.setTypeface(tf);
        } catch (Exception e) {
            e.printStackTrace();
        }


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (listener != null) {
                        // getAdapterPosition is read at tap time rather than at construction, so
                        // the reported position follows the row after inserts and moves.
                        listener.onItemAction(getAdapterPosition(), 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void bindCategory(HomeSection item) {
        this.item = item;

        // The trim writes back into the model itself, and a null title throws here before any view
        // is touched.
        this.item.title = this.item.title.trim();
        // With no link the image is cleared of whatever the previous bind loaded.
        if (this.item.link != null) {
            int backgroundColor;

            // Blends the accent colour 80% toward white to get a pale placeholder colour.
            backgroundColor = ColorUtils.blendARGB(ContextCompat.getColor(itemView.getContext(), R.color.colorAccent), Color.WHITE, 0.8f);

            image.getHierarchy().setPlaceholderImage(new ColorDrawable(backgroundColor));


            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.item.link));
            // With the memory cache disabled, Fresco does not serve this image from its in-memory
            // bitmap cache, so each bind fetches it again.
            requestBuilder.disableMemoryCache();
            ImageRequest imageRequest = requestBuilder.build();
            AbstractDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
            controllerBuilder.setImageRequest(imageRequest);
            // Passing the old controller lets Fresco reuse it for the recycled view instead of
            // starting from nothing.
            controllerBuilder.setOldController(image.getController());
            AbstractDraweeController controller = controllerBuilder.build();
            image.setController(controller);
        } else {
            image.setImageURI((String) null);
        }
        // Both counts are blanked here, and nothing in this bind fills them.
        this.countText.setText("");
        this.newCountText.setText("");

        // The title is blanked first so that, if setting the new one throws, the row does not keep
        // the previous section's title.
        this.titleText.setText("");
        try {
            this.titleText.setText(this.item.title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
