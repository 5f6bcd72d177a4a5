/*
 * Row for one post tag; a click sends code 23, the position and the bound tag's topic_id through
 * onItemActionWithExtra, and bindTag switches background and text colour between selected and
 * unselected styles.
 */
package app.ads.ui;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;

import app.callback.ItemActionListener;
import app.core.model.TagItem;

public class TagViewHolder extends RecyclerView.ViewHolder {
    public TextView tagText;
    public TagItem tag;

    public TagViewHolder(View view, final ItemActionListener callback) {
        super(view);

        try
        {
            tagText = (TextView) view.findViewById(R.id.postTagText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    try {
                        if (callback != null) {
                            // tag is read at click time; a click before bindTag throws on the null
                            // tag, and that exception is caught and printed here.
                            callback.onItemActionWithExtra(getAdapterPosition(), 23, tag.topic_id);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();

                    }

                 }
         });

    }

    public void bindTag(TagItem tag) {
        this.tag = tag;

        // Both branches set background and text colour, so a recycled row never keeps the previous
        // tag's style.
        if (this.tag.selected) {
            itemView.setBackgroundResource(R.drawable.post_tag_selected);
            tagText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAccent));
        } else {
            itemView.setBackgroundResource(R.drawable.post_tag);
            tagText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.app_color34));
        }

    }

}
