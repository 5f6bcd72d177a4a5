package app.ads.ui;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.callback.ProgressCallback;
import app.core.model.SelectableTopic;

/**
 * Row for one selectable topic. A click reports action code 23 with the adapter position from c();
 * the bound topic itself is not passed.
 */
public class TopicViewHolder extends RecyclerView.ViewHolder {
    public ImageView topicSelect;
    public TextView topicText;
    public SimpleDraweeView topicImage;
    public SelectableTopic topic;

    /**
     * A null callback is allowed: clicks are then ignored.
     */
    public TopicViewHolder(View view, final ProgressCallback callback) {
        super(view);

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
                        callback.onProgress(c(), 23);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });

    }

    public void bindTopic(SelectableTopic topic) {
        this.topic = topic;

         // Rewrites the model's text in place, so the prefix stays stripped for every later reader
         // of this topic, not just this row.
         this.topic.topic_text = this.topic.topic_text.replace("مسجات " ,"").trim();

        // INVISIBLE rather than GONE keeps the check mark's space, so layout does not shift when
        // selection toggles.
        topicSelect.setVisibility(this.topic.selected ? View.VISIBLE : View.INVISIBLE);
        topicImage.setPressed(this.topic.selected);

        if (this.topic.selected)
        {
            topicImage.setColorFilter(b.i.i.a_2.a(itemView.getContext(), R.color.app_color33));
        } else topicImage.setColorFilter(b.i.i.a_2.a(itemView.getContext(), R.color.app_color32));


        // Reuses the view's current controller so a rebind to a recycled row can keep its state
        // instead of starting a new one.
        com.facebook.drawee.b.a.d_2 builder = com.facebook.drawee.b.a.b_2.b();
        builder.i = imageListener;
        builder.c = itemView.getContext();
        builder.a(this.topic.topic_image);
        builder.n = topicImage.getController();
        com.facebook.drawee.d.a_2 controller2 = builder.a();

        topicImage.setController(controller2);

        try {
            topicText.setText(this.topic.topic_text);

        } catch (Exception e) {

            topicText.setText(this.topic.topic_text);
            e.printStackTrace();
        }

    }

    /**
     * Only selection visuals change here; text and image are left as bound, so this is cheap to
     * call on a selection toggle.
     */
    public void updateSelection(SelectableTopic topic) {
        this.topic = topic;

        topicSelect.setVisibility(this.topic.selected ? View.VISIBLE : View.INVISIBLE);

        if (this.topic.selected)
        {
            topicImage.setColorFilter(b.i.i.a_2.a(itemView.getContext(), R.color.app_color33));
        } else
            topicImage.setColorFilter(b.i.i.a_2.a(itemView.getContext(), R.color.app_color32));

    }

    // Shows the topic text once the image (or an intermediate image) has been set
    public final com.facebook.drawee.d.d_2 imageListener = new com.facebook.drawee.d.c_2<d.d.j0.j.f_2>() {
        @Override
        public void a(String s, @Nullable d.d.j0.j.f_2 imageInfo) {
            topicText.setVisibility(View.VISIBLE);

        }

        @Override
        public void a(String id, @Nullable d.d.j0.j.f_2 imageInfo, @Nullable Animatable anim) {
            topicText.setVisibility(View.VISIBLE);

        }
    };
}
