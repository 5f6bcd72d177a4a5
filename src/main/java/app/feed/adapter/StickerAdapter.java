/*
 * Shows image items as stickers in a RecyclerView, using one layout and StickerViewHolder for
 * every row. clickListener is passed to each holder when it is created, so it must be set before
 * the first holders are made.
 */
package app.feed.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;

import app.ads.ui.StickerViewHolder;
import app.callback.ItemActionListener;
import app.core.model.ImageItem;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ItemActionListener clickListener;
    public List<ImageItem> items = new ArrayList<>();


    public StickerAdapter(List<ImageItem> items) {
        // Keeps the caller's list by reference, replacing the default empty list.
        this.items = items;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = CommonUtils.inflateView(parent, R.layout.stickermaker_item_sticker, parent, false);
        return new StickerViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // A failed cast or bind is printed and swallowed, so one bad item cannot stop the rest of
        // the list from binding.
        try {
            ((StickerViewHolder) holder).bindSticker(items.get(position));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // before a given item.
        return position;
    }
}
