/*
 * Shows a selectable topic as an image with a text label and a selection mark. bindTopic strips a
 * fixed Arabic word from the topic text, then sets the mark, pressed state and a colour filter
 * from the selected flag. It then loads topic_image through a Fresco controller whose listener
 * makes the text visible once an image appears. updateSelection repeats only the mark and tint, so
 * a selection change does not reload the image.
 */
package app.ads.ui;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import app.callback.ItemActionListener;
import app.core.model.SelectableTopic;

/**
 * Row for one selectable topic. A click reports action code 23 with the adapter position; the
 * bound topic itself is not passed.
 */
public class TopicViewHolder extends RecyclerView.ViewHolder {
    public ImageView topicSelect;
    public TextView topicText;
    public SimpleDraweeView topicImage;
    /**
     * Holds the topic last bound or updated; the click handler does not read it.
     */
    public SelectableTopic topic;

    public TopicViewHolder(View view, final ItemActionListener callback) {
        super(view);

        // The lookups share one try, so a failure leaves the views after it null.
        try {

            topicText = (TextView) view.findViewById(R.id.topicText);
            topicImage = (SimpleDraweeView) view.findViewById(R.id.topicImage);
            topicSelect = (ImageView) view.findViewById(R.id.topicSelect);

        } catch (Exception e) {
            e.printStackTrace();
        }


        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (callback != null) {
                        // The position is read at click time, so it reflects the row's current
                        // place after inserts or moves.
                        callback.onItemAction(getAdapterPosition(), 23);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });

    }

    public void bindTopic(SelectableTopic topic) {
        this.topic = topic;

         // This changes the model itself: every occurrence of the fixed word followed by a space
         // is removed and the result trimmed, so rebinding the same object finds nothing more to
         // strip.
         this.topic.topic_text = this.topic.topic_text.replace("مسجات " ,"").trim();

        topicSelect.setVisibility(this.topic.selected ? View.VISIBLE : View.INVISIBLE);
        // The pressed state mirrors selection, together with the tint below.
        topicImage.setPressed(this.topic.selected);

        // app_color33 tints selected topics and app_color32 unselected ones.
        if (this.topic.selected)
        {
            topicImage.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.app_color33));
        } else topicImage.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.app_color32));


        // Passing the old controller lets Fresco reuse it for the recycled view rather than
        // attaching a fresh one.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        // imageListener shows topicText once an image arrives; nothing in this class hides the
        // text, so its starting visibility comes from the layout.
        builder.setControllerListener(imageListener);
        builder.setCallerContext(itemView.getContext());
        builder.setUri(this.topic.topic_image);
        builder.setOldController(topicImage.getController());
        AbstractDraweeController controller = builder.build();

        topicImage.setController(controller);

        try {
            topicText.setText(this.topic.topic_text);

        } catch (Exception e) {

            topicText.setText(this.topic.topic_text);
            e.printStackTrace();
        }

    }

    /**
     * Unlike bindTopic, this leaves topicImage's pressed state and loaded image untouched.
     */
    public void updateSelection(SelectableTopic topic) {
        this.topic = topic;

        topicSelect.setVisibility(this.topic.selected ? View.VISIBLE : View.INVISIBLE);

        if (this.topic.selected)
        {
            topicImage.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.app_color33));
        } else
            topicImage.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.app_color32));

    }

    // Shows the topic text once the image (or an intermediate image) has been set
    public final ControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onIntermediateImageSet(String s, @Nullable ImageInfo imageInfo) {
            // A failed load calls neither method, so the text keeps its current visibility.
            topicText.setVisibility(View.VISIBLE);

        }

        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            topicText.setVisibility(View.VISIBLE);

        }
    };
}
