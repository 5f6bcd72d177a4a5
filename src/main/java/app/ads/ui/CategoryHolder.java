/*
 * Row view holder for a category list. The constructor finds the title, count, new-count and image
 * views and sends action 1 when the row is clicked. bind fills those views from a Category: it
 * loads the first entry of images through a Fresco controller with a tinted placeholder, or falls
 * back to the link itself, and formats the counts under the Arabic locale. bindCount refreshes
 * only the total count of a row that is already bound.
 */
package app.ads.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.callback.ItemActionListener;
import app.core.model.Category;
import app.core.util.AppUtils;
import app.core.util.DebugLog;

import java.util.Locale;

public class CategoryHolder extends RecyclerView.ViewHolder {

    public Category item;
    public TextView titleText;
    public TextView countText;
    public TextView newCountText;
    public SimpleDraweeView imageView;

    public ColorStateList tint;

    /**
     * Copies the decoded image's pixel size into the view's layout params; the new size takes
     * effect the next time the view is laid out.
     */
    public void resizeImage(ImageInfo info) {

        if (info != null) {
            imageView.getLayoutParams().width = info.getWidth();
            imageView.getLayoutParams().height = info.getHeight();
        } else {
            DebugLog.logVerbose("Image Info is null");
        }
    }

    public void bindCount(final Category item) {

        this.item = item;

        // Formatting under the Arabic locale makes digits and grouping follow that locale rather
        // than the device default.
        String res = String.format(new Locale("ar"), itemView.getContext().getString(R.string.images_count), this.item.images_count);
        countText.setText(res);
    }


    public CategoryHolder(View view, final ItemActionListener callback) {

        super(view);

        // Listener that resizes the image view to the loaded image; it is created but never attached.
        new BaseControllerListener() {
            @Override
            public void onIntermediateImageSet(String id, Object thumbnail) {
                resizeImage((ImageInfo) thumbnail);
            }

            @Override
            public void onFinalImageSet(String id, Object info, Animatable animA) {
                resizeImage((ImageInfo) info);
            }
        };

        try {
            titleText = view.findViewById(R.id.itemText);
            countText = view.findViewById(R.id.itemCountText);
            newCountText = view.findViewById(R.id.itemNewCountText);

            imageView = view.findViewById(R.id.itemImage);

            ImageView tItemImage = view.findViewById(R.id.topItemImage);
            ImageView bItemImage = view.findViewById(R.id.bottomItemImage);

            ConstraintLayout constraintLayout = view.findViewById(R.id.cat_card);

        } catch (Exception e) {
            e.printStackTrace();
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The callback may be null. The position comes from getAdapterPosition, which is
                // NO_POSITION while the row has no adapter position, and any exception from the
                // callback is printed and swallowed.
                try {
                    if (callback != null)
                        callback.onItemAction(getAdapterPosition(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void bind(Category item) {
        this.item = item;

        // The tint is read again on every bind and sets the placeholder color below.
        tint = AppUtils.getTint(itemView.getContext());

        // With no link the image is cleared, so a recycled view drops the previous item's image.
        if (this.item.link != null) {
            // When link is set, images must be non-null; a non-empty list takes priority over the
            // link, and only its first entry is shown.
            if (this.item.images.size() > 0) {

                // The placeholder is the tint blended 80% toward white, so a pure red tint
                // (255,0,0) gives (255,204,204).
                imageView.getHierarchy().setPlaceholderImage(
                        new ColorDrawable(ColorUtils.blendARGB(tint.getDefaultColor(), Color.WHITE, 0.8f)));

                ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.item.images.get(0)));
                // Keeps this request out of the memory cache, unlike the default.
                requestBuilder.disableMemoryCache();
                ImageRequest request = requestBuilder.build();
                AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setImageRequest(request);
                // Passing the old controller lets Fresco reuse it instead of building a fresh one
                // for this recycled view.
                builder.setOldController(imageView.getController());
                AbstractDraweeController newController = builder.build();
                imageView.setController(newController);

            } else
                imageView.setImageURI(this.item.link);
        } else {
            imageView.setImageURI((String) null);
        }


        String res = String.format(new Locale("ar"), itemView.getContext().getString(R.string.images_count), this.item.images_count);
        countText.setText(res);



        // Counts up to 10 use new_images_count and larger ones use new_images_count2, so 10 takes
        // the first string and 11 the second; zero or a negative count hides the badge.
        if (this.item.newCount > 0) {
            newCountText.setVisibility(View.VISIBLE);
            String res2 =
                    String.format(
                            new Locale("ar"),
                            itemView.getContext()
                                    .getString(
                                            this.item.newCount <= 10
                                                    ? R.string.new_images_count
                                                    : R.string.new_images_count2),
                            this.item.newCount);
            newCountText.setText(res2);
        } else {
            // INVISIBLE keeps the badge's space in the layout, and clearing the text stops a
            // recycled row from showing the previous item's count.
            newCountText.setVisibility(View.INVISIBLE);
            newCountText.setText("");
        }

        try {
            titleText.setText(this.item.title);
        } catch (Exception e) {
            titleText.setText(this.item.title);
            e.printStackTrace();
        }
    }
}
