/*
 * Holder for a header row with a title and an optional description. bind fills the texts and hides
 * an empty description. When the header has an action and a listener was given, bind makes the row
 * report taps with code 1 and adds a plus icon for ACTION_NEW_POST. The one-argument constructor
 * leaves the listener null, so rows it builds never become clickable.
 */
package app.ads.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerex.images.R;

import app.callback.ItemActionListener;
import app.core.model.HeaderItem;
import app.core.util.DebugLog;
import app.util.CommonUtils;

public class TextItemViewHolder extends EmptyViewHolder {

    public TextView titleText;
    public TextView descriptionText;
    public ItemActionListener listener;

    public TextItemViewHolder(View itemView) {
        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.item_title);
        descriptionText = (TextView) itemView.findViewById(R.id.item_text);

    }

    public void bind(HeaderItem item) {
        this.titleText.setText(item.title);
        // An empty description hides the view just below; a null one throws there.
        this.descriptionText.setText(item.description);
        // A recycled holder shows the description again when the new item has one.
        if (item.description.length() == 0) {
            this.descriptionText.setVisibility(View.GONE);

        } else {
            this.descriptionText.setVisibility(View.VISIBLE);
        }
        DebugLog.logVerbose(item.title);
        // A recycled holder keeps neither the last header's plus icon nor its click.
        this.itemView.findViewById(R.id.item_icon).setVisibility(View.GONE);
        this.itemView.setOnClickListener(null);
        // if action is add new post
        if (item.action != null && !item.action.isEmpty() && this.listener != null) {
            if(item.action.equals("ACTION_NEW_POST")){
                this.itemView.findViewById(R.id.item_icon).setVisibility(View.VISIBLE);
                try {
                    ((ImageView) this.itemView.findViewById(R.id.item_icon)).setImageResource(R.drawable.plus_circle);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Any non-empty action makes the row clickable, not only ACTION_NEW_POST, which alone
            // also gets the icon.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemAction(getAdapterPosition(), 1);
                    }
                }
            });
        }
    }

    public TextItemViewHolder(final View itemView, final ItemActionListener listener) {
        super(itemView);
        this.listener = listener;

        titleText = (TextView) itemView.findViewById(R.id.item_title);
        descriptionText = (TextView) itemView.findViewById(R.id.item_text);
    }

    public static String buildImageUrl(String link) {
        link = link.replace("mq", CommonUtils.newBuilder("http://").append("photouser@mail.example".split("@")[0]).toString());

        return CommonUtils.concatStrings(link, ".jpg");


    }


}
