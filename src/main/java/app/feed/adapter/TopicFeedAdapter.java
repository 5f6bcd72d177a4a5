/*
 * Turns a mixed list of feed items into RecyclerView rows. It is a narrower form of FeedAdapter,
 * with no post or tag rows and no layout-param handling. getItemViewType maps each item's class to
 * a numeric type, onCreateViewHolder builds the matching layout and holder, and onBindViewHolder
 * fills the holder either fully or, with payloads, partly. The caller's list is kept and read
 * directly, and itemClickListener is a public field that holders receive when they are created, so
 * it must be set before the first rows are built. Binding the progress row calls loadMoreListener
 * once until loadingMore is reset.
 */
package app.feed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;

import app.ads.ui.CategoryHolder;
import app.ads.ui.CategoryViewHolder;
import app.ads.ui.CommentViewHolder;
import app.ads.ui.ContentAdHolder;
import app.ads.ui.EmptyViewHolder;
import app.ads.ui.HelpViewHolder;
import app.ads.ui.ImageViewHolder;
import app.ads.ui.ProgressViewHolder;
import app.ads.ui.RatingViewHolder;
import app.ads.ui.SmallImageViewHolder;
import app.ads.ui.TextItemViewHolder;
import app.ads.ui.TopicViewHolder;
import app.ads.ui.UserNameViewHolder;
import app.batch.StringBatcher;
import app.callback.ItemActionListener;
import app.callback.Refreshable;
import app.core.model.AdItem;
import app.core.model.BlankItem;
import app.core.model.Category;
import app.core.model.Comment;
import app.core.model.DefaultPhoto;
import app.core.model.EmptyItem;
import app.core.model.FeedItem;
import app.core.model.GiphyImage;
import app.core.model.HeaderItem;
import app.core.model.HomeSection;
import app.core.model.LoadMoreItem;
import app.core.model.Photo;
import app.core.model.PlaceholderItem;
import app.core.model.PromoItem;
import app.core.model.SelectableTopic;
import app.core.model.TitleDescription;
import app.core.util.DebugLog;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * There is no setter, so assign this before the RecyclerView creates holders; each holder
     * takes the value at construction. Types 2, 11, 14, 15, 18 and 19 are built without it, and
     * the rating holder gets it after construction.
     */
    public ItemActionListener itemClickListener;
    /**
     * Called when a progress row (type 14) is fully bound; while it is null that bind does
     * nothing.
     */
    public Refreshable loadMoreListener;
    /**
     * Set true just before refresh() and never cleared in this class. Until the owner clears it,
     * further progress-row binds return without calling refresh.
     */
    public boolean loadingMore = false;

    /**
     * Keeps the caller's raw list as items, with no copy and no check of element classes. The tag
     * argument is not stored, and elements that match no known class get type 14.
     */
    public TopicFeedAdapter(List items, final Context context, String tag) {
        this.items = items;
        this.context = context;

    }


    public final Context context;

    /**
     * The only constructor replaces this empty list with the caller's list, so the adapter always
     * works on that list.
     */
    public List<FeedItem> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Partial bind for notifyItemChanged with a payload. Types 1, 6, 7, 13 and 17 are updated in
     * place, and every other type, comments included, is left untouched. An empty or null payload
     * list falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        try {

            if (payloads == null || payloads.isEmpty()) {

                onBindViewHolder(holder, position);


            } else {


                // NO_POSITION is -1, so this check stops it from reaching items.get.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                int viewType = this.getItemViewType(position);
                ImageViewHolder photoHolder;

                switch (viewType) {


                    case 1:
                        photoHolder = (ImageViewHolder) holder;
                        // The holder's item is replaced before updateState, so the state shown
                        // comes from the current Photo.
                        photoHolder.item = (Photo) items.get(position);
                        photoHolder.updateState();
                        break;

                    case 6:
                        final TopicViewHolder viewHolder = (TopicViewHolder) holder;
                        viewHolder.updateSelection((SelectableTopic) items.get(position));
                        break;
                    case 7:
                        CategoryHolder categoryHolder = (CategoryHolder) holder;
                        categoryHolder.bindCount((Category) items.get(position));
                        break;

                    case 13:
                        SmallImageViewHolder giphyViewHolder = (SmallImageViewHolder) holder;
                        giphyViewHolder.clear((GiphyImage) items.get(position));

                        break;

                    case 17:
                        UserNameViewHolder userNameHolder = (UserNameViewHolder) holder;
                        userNameHolder.bind((EmptyItem) items.get(position));
                        break;


                }

            }
        } catch (Exception e) {
            // Exceptions, such as a cast that no longer matches the holder, are printed, and the
            // row keeps its earlier content.
            e.printStackTrace();
        }

    }

    /**
     * Full bind. Unlike FeedAdapter, it does not touch layout params, so each row keeps the params
     * it got when it was inflated.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            switch (getItemViewType(position)) {

                case 1:
                    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

                    imageViewHolder.bind((Photo) items.get(position));

                    Photo photo = (Photo) items.get(position);

                    // Every full bind of a photo row queues its id with the shared StringBatcher,
                    // rebinds of recycled holders included; the payload path does not.
                    StringBatcher.instance.add(photo.id);

                    break;
                case 6:
                    final TopicViewHolder viewHolder = (TopicViewHolder) holder;
                    viewHolder.bindTopic((SelectableTopic) items.get(position));
                    break;

                case 7:
                    Category category = (Category) items.get(position);
                    CategoryHolder categoryHolder = (CategoryHolder) holder;
                    categoryHolder.bind(category);
                    break;

                case 21:
                case 8:

                    HomeSection section = (HomeSection) items.get(position);
                    CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                    categoryViewHolder.bindCategory(section);

                    break;
                case 17:
                    UserNameViewHolder userNameHolder = (UserNameViewHolder) holder;
                    userNameHolder.bind((EmptyItem) items.get(position));
                    break;
                case 9:

                    RatingViewHolder ratingViewHolder = (RatingViewHolder) holder;
                    // The rating row binds no item; each full bind only restarts its intro
                    // animation.
                    ratingViewHolder.playIntroAnimation();


                    break;

                case 13:
                    SmallImageViewHolder imageHolder = (SmallImageViewHolder) holder;
                    imageHolder.bind((GiphyImage) items.get(position));
                    break;

                case 2:

                    ContentAdHolder contentAdHolder = (ContentAdHolder) holder;

                    // Ad rows take no item data; loadAd runs on every full bind of the holder.
                    contentAdHolder.loadAd();

                    break;

                case 15:

                    final TextItemViewHolder headerHolder = (TextItemViewHolder) holder;
                    headerHolder.bind((HeaderItem) items.get(position));

                    break;
                case 19:

                    // Wraps the title and description in a new HeaderItem on each bind so type 19
                    // can share the TextItemViewHolder bind.
                    TitleDescription titleDescription = (TitleDescription) items.get(position);
                    ((TextItemViewHolder) holder).bind(new HeaderItem(titleDescription.title, titleDescription.description));

                    break;
                case 16:


                    final CommentViewHolder commentHolder = (CommentViewHolder) holder;

                    commentHolder.bind((Comment) items.get(position));

                    break;

                case 14:
                    DebugLog.logVerbose("onBindViewHolder", "LOAD_MORE");
                    // While a load-more is pending this returns, so the progress row coming back
                    // into view does not call refresh again.
                    if (loadingMore) {
                        return;
                    }
                    if (loadMoreListener == null) {
                        return;
                    }
                    // The flag is set before refresh(), so a bind reached from inside refresh()
                    // already sees the load as pending. If refresh() throws, the flag stays true.
                    loadingMore = true;

                    DebugLog.logVerbose("onLoadMoreListener", "onLoadMore");
                    loadMoreListener.refresh();
                    break;
                case 18:


                    HelpViewHolder helpHolder = (HelpViewHolder) holder;
                    // The help row binds no item; a full bind only starts its text animation.
                    helpHolder.animateHelpText();

                    break;

            }
        } catch (Exception ex) {
            // Print and continue: the rest of the bind is skipped and the row shows whatever the
            // recycled views held.
            ex.printStackTrace();
        }
    }


    /**
     * Holder for placeholder rows (type 11). Neither bind path has a case for it, so it only shows
     * the blank layout.
     */
    public class BlankHolder extends EmptyViewHolder {

        public BlankHolder(View itemView) {
            super(itemView);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View view;
        // Each type that getItemViewType can return has a case here, so adding an item class means
        // adding both.
        switch (viewType) {

            case 7:
                view = CommonUtils.inflateView(parent, R.layout.cat_item_single, parent, false);
                viewHolder = new CategoryHolder(view, itemClickListener);
                break;
            case 8:
                view = CommonUtils.inflateView(parent, R.layout.cat_item, parent, false);
                viewHolder = new CategoryViewHolder(view, itemClickListener);
                break;
            case 21:

                view = CommonUtils.inflateView(parent, R.layout.cat_item_no_tint, parent, false);
                viewHolder = new CategoryViewHolder(view, itemClickListener);

                break;

            case 6:

                view = CommonUtils.inflateView(parent, R.layout.topic_item, parent, false);
                viewHolder = new TopicViewHolder(view, itemClickListener);
                break;

            case 15:
                view = CommonUtils.inflateView(parent, R.layout.title_item, parent, false);
                // Here the header holder is built without the click listener, unlike the type-15
                // holder in FeedAdapter.
                viewHolder = new TextItemViewHolder(view);
                break;
            case 16:
                view = CommonUtils.inflateView(parent, R.layout.comment_item7, parent, false);
                viewHolder = new CommentViewHolder(view, itemClickListener);
                break;
            case 17:
                view = CommonUtils.inflateView(parent, R.layout.create_profile_item, parent, false);
                viewHolder = new UserNameViewHolder(view, itemClickListener);
                break;


            case 1:
                // Items typed as DefaultPhoto and as Photo both get this full image card with
                // ImageViewHolder.
                view = CommonUtils.inflateView(parent, R.layout.item_full_image_card2, parent, false);
                viewHolder = new ImageViewHolder(view, itemClickListener);
                break;
            case 18:

                view = CommonUtils.inflateView(parent, R.layout.comment_help, parent, false);
                viewHolder = new HelpViewHolder(view);
                break;

            case 11:
                view = CommonUtils.inflateView(parent, R.layout.blank, parent, false);
                viewHolder = new BlankHolder(view);

                break;
            case 19:
                view = CommonUtils.inflateView(parent, R.layout.gif_title_item, parent, false);
                viewHolder = new TextItemViewHolder(view);
                // Set once, at creation. Holders are reused only within type 19, so every such row
                // keeps the dark gray.
                viewHolder.itemView.setBackgroundColor(Color.DKGRAY);

                break;
            case 2:

                view = CommonUtils.inflateView(parent, R.layout.ads_express_pager_item, parent, false);
                viewHolder = new ContentAdHolder(view);

                break;
            case 13:
                view = CommonUtils.inflateView(parent, R.layout.item_gif_card2, parent, false);
                viewHolder = new SmallImageViewHolder(view, itemClickListener);

                break;

            case 9:
                view = CommonUtils.inflateView(parent, R.layout.support_us_item, parent, false);
                // The listener is assigned after construction because this holder's constructor
                // takes the context instead.
                viewHolder = new RatingViewHolder(view, context);
                ((RatingViewHolder) viewHolder).listener = itemClickListener;


                break;


            case 14:
                // In this adapter both the progress row and the ad row (type 2) use the pager
                // layouts.
                view = CommonUtils.inflateView(parent, R.layout.progress_pager_item, parent, false);
                viewHolder = new ProgressViewHolder(view);
                break;


        }
        return viewHolder;

    }

    /**
     * The first matching class wins. DefaultPhoto is tested second, ahead of every class except
     * BlankItem, while a plain Photo is tested only after PlaceholderItem. Items that match
     * nothing fall through to 14, the load-more row.
     */
    @Override
    public int getItemViewType(int position) {

        if (items.get(position) instanceof BlankItem) {
            return 18;
        }

        if (items.get(position) instanceof DefaultPhoto) {
            return 1;
        }

        if (items.get(position) instanceof GiphyImage) {
            return 13;
        }

        if (items.get(position) instanceof SelectableTopic) {
            return 6;
        }

        if (items.get(position) instanceof Category) {
            return 7;
        }
        if (items.get(position) instanceof EmptyItem) {
            return 17;
        }
        if (items.get(position) instanceof Comment) {
            return 16;
        }


        if (items.get(position) instanceof HomeSection) {

            HomeSection section = (HomeSection) items.get(position);
            int type = 8;

            // For example, a section whose isShowInMain() is true gets 21 (cat_item_no_tint);
            // otherwise it gets 8 (cat_item).
            if (section.isShowInMain()) {
                type = 21;
            }


            return type;
        }
        if (items.get(position) instanceof PromoItem) {
            return 9;
        }
        if (items.get(position) instanceof HeaderItem) {
            return 15;
        }
        if (items.get(position) instanceof TitleDescription) {
            return 19;
        }
        if (items.get(position) instanceof PlaceholderItem) {
            return 11;
        }

        if (items.get(position) instanceof Photo) {
            return 1;
        }
        if (items.get(position) instanceof AdItem) {
            return 2;
        }
        if (items.get(position) instanceof LoadMoreItem) {
            return 14;
        }
        // The same result as for LoadMoreItem: any other class is treated as a progress row, whose
        // full bind calls loadMoreListener.
        return 14;

    }


    /**
     * Ids follow position, so an item's id changes when an item is inserted or removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
