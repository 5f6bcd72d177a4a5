/*
 * Displays a mixed feed in a RecyclerView: sticker packs, promo cards, headers, placeholders,
 * install ads and load-more rows. getItemViewType maps each item's class to a view type, and
 * onCreateViewHolder inflates the matching layout and holder. A bind with payloads refreshes only
 * a sticker pack's add button, while a full bind fills the whole holder. Binding the load-more row
 * also triggers paging: it sets loadingMore and calls loadMoreListener.refresh once.
 * holderListener, loadMoreListener and previewSpacing are read when holders are created or bound,
 * so they must be set beforehand to take effect.
 */
package app.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;

import app.ads.ui.EmptyViewHolder;
import app.ads.ui.InstallAdHolder;
import app.ads.ui.ProgressViewHolder;
import app.ads.ui.RatingViewHolder;
import app.ads.ui.StickerPackViewHolder;
import app.ads.ui.TextItemViewHolder;
import app.callback.ItemActionListener;
import app.callback.Refreshable;
import app.core.model.AdItem;
import app.core.model.FeedItem;
import app.core.model.HeaderItem;
import app.core.model.LoadMoreItem;
import app.core.model.PlaceholderItem;
import app.core.model.PromoItem;
import app.core.model.StickerPack;
import app.core.util.DebugLog;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MixedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids; only their distinctness matters. Each id that getItemViewType returns must
     * have a case in onCreateViewHolder, or that method returns null.
     */
    private static final int AD_INSTALL = 2;
    private static final int PROMO = 9;
    private static final int PLACEHOLDER = 11;
    private static final int LOAD_MORE = 14;
    private static final int TITLE = 15;
    private static final int STICKER_PACK = 20;

    public final Context context;
    /**
     * Blocks repeated refresh calls while a page loads. This class never sets it back to false.
     */
    public boolean loadingMore = false;
    public List<FeedItem> items = new ArrayList<>();
    public ItemActionListener holderListener;
    public Refreshable loadMoreListener;
    public int previewSpacing;
    public int previewCount;

    /**
     * The tag argument is ignored and previewSpacing keeps its default of zero until set.
     */
    public MixedItemAdapter(List items, Context activity, String tag) {
        // The caller's list is kept by reference, not copied, so the caller's later changes show
        // once the adapter is notified.
        this.items = items;
        context = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        try {
            // Without payloads this is a full rebind. With payloads only sticker pack rows react,
            // and every other type is left unchanged.
            if (payloads == null || payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {

                // Guards against a holder whose adapter position is already gone.
                if (position == RecyclerView.NO_POSITION)
                    return;
                final int viewType = getItemViewType(position);
                switch (viewType) {

                    case STICKER_PACK:
                        StickerPackViewHolder packViewHolder = (StickerPackViewHolder) holder;
                        // Takes the pack and spacing from the current list entry, then refreshes
                        // only the add button instead of running bindPack.
                        packViewHolder.previewSpacing = previewSpacing;
                        packViewHolder.stickerPack = (StickerPack) items.get(position);
                        packViewHolder.updateAddButton();
                        break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type without a case below.
        RecyclerView.ViewHolder holder = null;
        View view;

        switch (viewType) {

            case STICKER_PACK:
                view = CommonUtils.inflateView(parent, R.layout.sticker_packs_list_item_new, parent, false);
                holder = new StickerPackViewHolder(view, holderListener);
                break;

            case PROMO:
                view = CommonUtils.inflateView(parent, R.layout.support_us_item, parent, false);
                // This holder receives the listener through a field rather than through its
                // constructor.
                RatingViewHolder ratingViewHolder = new RatingViewHolder(view, context);
                ratingViewHolder.listener = holderListener;
                holder = ratingViewHolder;
                break;

            case TITLE:
                view = CommonUtils.inflateView(parent, R.layout.title_item, parent, false);
                holder = new TextItemViewHolder(view, holderListener);
                break;


            case LOAD_MORE:
                view = CommonUtils.inflateView(parent, R.layout.progress_item, parent, false);
                holder = new ProgressViewHolder(view);
                break;

            case PLACEHOLDER:
                view = CommonUtils.inflateView(parent, R.layout.blank, parent, false);
                holder = new BlankHolder(view);
                break;

            case AD_INSTALL:
                view = CommonUtils.inflateView(parent, R.layout.ads_express_item, parent, false);
                holder = new InstallAdHolder(view);
                break;

        }



        return holder;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Any exception while binding, including a failed cast, is printed and swallowed. The
        // holder is then left as this call found it.
        try {

            final int viewType = getItemViewType(position);
            switch (viewType) {

                case AD_INSTALL:
                    ((InstallAdHolder) holder).loadAd();
                    break;

                case STICKER_PACK:

                    StickerPackViewHolder packViewHolder = (StickerPackViewHolder) holder;
                    packViewHolder.previewSpacing = previewSpacing;
                    packViewHolder.bindPack((StickerPack) items.get(position));

                    break;

                case PROMO:
                    ((RatingViewHolder) holder).playIntroAnimation();
                    break;

                case TITLE:
                    ((TextItemViewHolder) holder).bind((HeaderItem) items.get(position));
                    break;


                case LOAD_MORE:

                    DebugLog.logVerbose("onBindViewHolder", "LOAD_MORE");
                    // Example: the first bind of the load-more row sets loadingMore and calls
                    // refresh. Later binds skip the call while loadingMore stays true.
                    if (!loadingMore && loadMoreListener != null) {
                        loadingMore = true;
                        DebugLog.logVerbose("onLoadMoreListener", "onLoadMore");
                        loadMoreListener.refresh();

                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in this order, so an item matching several classes gets the first match.
        // Unknown item classes fall back to LOAD_MORE, so they bind as a progress row and also
        // trigger paging.
        if (items.get(position) instanceof StickerPack) {
            return STICKER_PACK;
        } else if (items.get(position) instanceof PromoItem) {
            return PROMO;

        } else if (items.get(position) instanceof HeaderItem) {
            return TITLE;

        } else if (items.get(position) instanceof PlaceholderItem) {
            return PLACEHOLDER;
        } else if (items.get(position) instanceof AdItem) {
            return AD_INSTALL;
        } else if (items.get(position) instanceof LoadMoreItem) {
            return LOAD_MORE;
        }
        return LOAD_MORE;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes whenever it moves in the list.
        return position;
    }

    /**
     * Holder for placeholder rows; onBindViewHolder has no case for them, so binding leaves them
     * untouched.
     */
    public class BlankHolder extends EmptyViewHolder {
        public BlankHolder(View itemView) {
            super(itemView);
        }
    }
}
