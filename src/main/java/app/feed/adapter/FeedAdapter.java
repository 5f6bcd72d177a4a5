/*
 * Turns a mixed list of feed items into RecyclerView rows laid out in a staggered grid.
 * getItemViewType picks a numeric type from each item's class, onCreateViewHolder inflates the
 * layout and holder for that type, and the two onBindViewHolder overloads fill a holder either in
 * full or, when payloads are present, only in part. The adapter works directly on the caller's
 * list and writes to it (updateItem and the tag text cleanup), so list changes need the matching
 * notify call. A full bind also sets the row's grid span, queues photo ids with the shared
 * StringBatcher and, for the progress row, calls loadMoreListener once until loadingMore is
 * cleared.
 */
package app.feed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lornerex.images.R;

import app.ads.ui.CategoryHolder;
import app.ads.ui.CategoryViewHolder;
import app.ads.ui.CommentViewHolder;
import app.ads.ui.EmptyViewHolder;
import app.ads.ui.HelpViewHolder;
import app.ads.ui.InstallAdHolder;
import app.ads.ui.PostViewHolder;
import app.ads.ui.PostItemViewHolder;
import app.ads.ui.ProgressViewHolder;
import app.ads.ui.RatingViewHolder;
import app.ads.ui.SmallImageViewHolder;
import app.ads.ui.TagViewHolder;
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
import app.core.model.EmptyItem;
import app.core.model.FeedItem;
import app.core.model.GiphyImage;
import app.core.model.HeaderItem;
import app.core.model.HomeSection;
import app.core.model.LoadMoreItem;
import app.core.model.Photo;
import app.core.model.PlaceholderItem;
import app.core.model.PostItem;
import app.core.model.PromoItem;
import app.core.model.SelectableTopic;
import app.core.model.TagItem;
import app.core.model.TitleDescription;
import app.core.util.DebugLog;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to each holder whose constructor takes a listener; holders for types 2, 11, 14, 18
     * and 19 are built without it, and the rating holder gets it by assignment after construction.
     */
    public ItemActionListener itemClickListener;
    /**
     * Called from the full bind of a progress row (type 14); while it is null that bind does
     * nothing.
     */
    public Refreshable loadMoreListener;
    /**
     * Set true just before refresh() and never cleared in this class. The owner must reset it once
     * the load is handled, or every later bind of a progress row returns without calling refresh.
     */
    public boolean loadingMore = false;

    /**
     * Keeps the caller's list itself rather than a copy, so changes made through either reference
     * are what the adapter shows after a notify call.
     */
    public FeedAdapter(List<FeedItem> items, final Context context) {
        this.items = items;
        this.context = context;

    }

    /**
     * Has to be called before holders are created: each holder receives the listener value in its
     * constructor, so holders built earlier keep whatever was set then, possibly null.
     */
    public void setItemClickListener(ItemActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Puts the topic into the shared list and refreshes only its selection through the payload
     * bind.
     */
    public void updateItem(int position, SelectableTopic topic) {
        // The list must support set, and position must lie in 0..size-1, or set throws before any
        // notify is sent.
        items.set(position, topic);
        notifyItemChanged(position, topic);
    }




    public final Context context;

    /**
     * This empty list is replaced by the caller's list in both constructors, because field
     * initializers run before the constructor body.
     */
    public List<FeedItem> items = new ArrayList<>();
    /**
     * Read only when a type-1 holder is created. Holders already built or waiting in the pool keep
     * the layout they were inflated with, so a change here reaches only holders created
     * afterwards.
     */
    public int columnMode;

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Partial bind. With no payloads it falls back to the full bind. Otherwise only types 1, 6, 7,
     * 13, 16, 17, 22 and 23 are touched, and any other type, such as a header or an ad, keeps its
     * current content.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        try {

            if (payloads == null || payloads.isEmpty()) {

                onBindViewHolder(holder, position);


            } else {

                // NO_POSITION is -1, so this check stops it from being used as a list index.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                // The type is worked out again from the current item. If the item at this position
                // has changed class since the holder was built, the cast below throws and the
                // catch at the end leaves the row as it was.
                int viewType = getItemViewType(position);
                PostViewHolder photoHolder;

                switch (viewType) {


                    case 1:
                        photoHolder = (PostViewHolder) holder;
                        // The holder's item is swapped for the current Photo before updateStatus
                        // reads it.
                        photoHolder.item = (Photo) items.get(position);
                        photoHolder.updateStatus();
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

                    case 16:

                        CommentViewHolder commentHolder = (CommentViewHolder) holder;
                        // Only the holder's comment field is assigned here; none of the holder's
                        // bind methods is called in this branch.
                        commentHolder.comment = (Comment) items.get(position);


                        break;
                    case 17:
                        UserNameViewHolder userNameHolder = (UserNameViewHolder) holder;
                        userNameHolder.bind((EmptyItem) items.get(position));
                        break;
                    case 22:

                        TagViewHolder tagHolder = (TagViewHolder) holder;

                        tagHolder.bindTag((TagItem) items.get(position));

                        break;

                    case 23:

                        PostItemViewHolder postHolder = (PostItemViewHolder) holder;
                        postHolder.updateLikes((PostItem) items.get(position));

                        break;


                }

            }
        } catch (Exception e) {
            // Any exception from a cast or a holder call is printed and swallowed, and
            // RecyclerView carries on with the row partly updated.
            e.printStackTrace();
        }

    }

    /**
     * Raw-List form of the constructor. The tag argument is not stored, and the elements are not
     * checked; any element that matches none of the known item classes gets type 14.
     */
    public FeedAdapter(List items, final Context context, String tag) {
        this.items = items;
        this.context = context;

    }


    /**
     * Full bind in two passes: first the staggered-grid span for the row's type, then the item
     * data. The span pass runs for every type, including ones the second switch does not bind,
     * such as 11.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {

            int viewType = getItemViewType(position);

            // New params are built from the view's current ones on every bind, so the span is
            // decided again each time a recycled view is reused. Types 6, 13, 17 and 19 have no
            // case below, so setFullSpan is never called for them.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(holder.itemView.getLayoutParams());

            switch (viewType) {

                case 21:
                case 7:
                case 22:

                case 8:
                case 23:
                case 14:
                case 15:
                case 16:
                case 18:
                case 9:
                case 11:
                case 2:
                    params.setFullSpan(true);


                    break;
                case 1:

                    Photo photo = (Photo) items.get(position);

                    // image type 6 stays inside a single column
                    if (photo.image_type == 6) {
                        params.setFullSpan(false);
                    } else {
                        params.setFullSpan(true);
                    }
                    break;
            }
            holder.itemView.setLayoutParams(params);

            switch (viewType) {


                case 1:

                    Photo photo = (Photo) items.get(position);
                    PostViewHolder photoHolder = (PostViewHolder) holder;

                    photoHolder.bindItem(photo);


                    // Each full bind of a photo queues its id with the shared StringBatcher,
                    // rebinds of recycled holders included. The payload bind does not, so a
                    // partial refresh does not queue the id again.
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

                    InstallAdHolder adHolder = (InstallAdHolder) holder;

                    // Ad rows take no item data; loadAd runs on every full bind, including when a
                    // recycled holder is bound again.
                    adHolder.loadAd();

                    break;

                case 15:

                    final TextItemViewHolder headerHolder = (TextItemViewHolder) holder;
                    headerHolder.bind((HeaderItem) items.get(position));

                    break;
                case 19:

                    // Type 19 reuses the header holder's bind by wrapping the title and
                    // description in a new HeaderItem on each bind.
                    TitleDescription titleDescription = (TitleDescription) items.get(position);
                    ((TextItemViewHolder) holder).bind(new HeaderItem(titleDescription.title, titleDescription.description));

                    break;
                case 16:


                    final CommentViewHolder commentHolder = (CommentViewHolder) holder;

                    commentHolder.bind((Comment) items.get(position));

                    break;

                case 14:
                    DebugLog.logVerbose("onBindViewHolder", "LOAD_MORE");
                    // While a load-more is pending this returns before refresh, so the progress
                    // row scrolling out of and back into view does not call refresh again.
                    if (loadingMore) {
                        return;
                    }
                    if (loadMoreListener == null) {
                        return;
                    }
                    // The flag is set before refresh() is called, so any bind of this row reached
                    // from inside refresh() already sees the load as pending.
                    loadingMore = true;

                    DebugLog.logVerbose("onLoadMoreListener", "onLoadMore");
                    loadMoreListener.refresh();
                    break;
                case 18:


                    HelpViewHolder helpHolder = (HelpViewHolder) holder;
                    // The help row binds no item; a full bind only starts its text animation.
                    helpHolder.animateHelpText();

                    break;
                case 22:


                    TagViewHolder tagHolder = (TagViewHolder) holder;
                    // The holder keeps a reference to the list's own TagItem, so the stripped text
                    // below is written back into the shared item. A second bind of the same item
                    // finds nothing left to strip and sets the same text.
                    tagHolder.tag = (TagItem) items.get(position);

                    // drop the leading prefix word from the tag text
                    tagHolder.tag.topic_text = tagHolder.tag.topic_text.replace("مسجات ", "").trim();

                    // An exception from setText is dropped here, and the view keeps whatever text
                    // it already had.
                    try {

                        tagHolder.tagText.setText(tagHolder.tag.topic_text);

                    } catch (Exception e) {
                    }


                    break;
                case 23:


                    PostItemViewHolder postHolder = (PostItemViewHolder) holder;
                    postHolder.bindPost((PostItem) items.get(position));

                    break;


            }
        } catch (Exception ex) {
            // If a cast does not match the holder, the row is left as it was. If refresh() throws
            // for type 14, loadingMore stays true because it was set first.
            ex.printStackTrace();
        }
    }


    /**
     * Holder for placeholder rows (type 11). Neither bind path has a case for it, so it only ever
     * shows the blank layout.
     */
    public class BlankHolder extends EmptyViewHolder {

        public BlankHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Builds the holder for a view type; a type with no case here yields null, which RecyclerView
     * rejects.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View view;
        // Every type that getItemViewType can return has a case here, so a new item class needs
        // both a type there and a case here.
        switch (viewType) {

            case 7:
                view = CommonUtils.inflateView(parent, R.layout.cat_item_single, parent, false);
                viewHolder = new CategoryHolder(view, itemClickListener);
                break;
            // Types 8 and 21 both use CategoryViewHolder and differ only in the layout they
            // inflate, chosen by HomeSection.isShowInMain in getItemViewType.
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
                viewHolder = new TextItemViewHolder(view, itemClickListener);
                break;
            case 16:
                view = CommonUtils.inflateView(parent, R.layout.comment_item9, parent, false);
                viewHolder = new CommentViewHolder(view, itemClickListener);
                break;
            case 17:
                view = CommonUtils.inflateView(parent, R.layout.create_profile_item, parent, false);
                viewHolder = new UserNameViewHolder(view, itemClickListener);
                break;


            case 1:

                // column mode 2 uses the grid card layout
                view = LayoutInflater.from(parent.getContext()).inflate(columnMode == 2 ? R.layout.item_image_card_grid : R.layout.item_image_card_full_width, parent, false);
                viewHolder = new PostViewHolder(view, itemClickListener);
                break;
            case 23:

                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_card2, parent, false);
                viewHolder = new PostItemViewHolder(view, itemClickListener);
                break;

            case 18:

                view = CommonUtils.inflateView(parent, R.layout.comment_help, parent, false);
                viewHolder = new HelpViewHolder(view);
                break;
            case 22:

                view = CommonUtils.inflateView(parent, R.layout.post_tag_item, parent, false);
                viewHolder = new TagViewHolder(view, itemClickListener);
                break;

            case 11:
                view = CommonUtils.inflateView(parent, R.layout.blank, parent, false);
                viewHolder = new BlankHolder(view);

                break;
            case 19:
                view = CommonUtils.inflateView(parent, R.layout.gif_title_item, parent, false);
                viewHolder = new TextItemViewHolder(view);
                // The background is set once, at creation. RecyclerView reuses holders only within
                // the same type, so every type-19 row keeps the dark gray.
                viewHolder.itemView.setBackgroundColor(Color.DKGRAY);

                break;
            case 2:

                view = CommonUtils.inflateView(parent, R.layout.ads_express_item, parent, false);
                viewHolder = new InstallAdHolder(view);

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
                view = CommonUtils.inflateView(parent, R.layout.progress_item, parent, false);
                viewHolder = new ProgressViewHolder(view);
                break;


        }
        return viewHolder;

    }


    /**
     * Tests the item's class in a fixed order and returns the first match, so an item that is an
     * instance of more than one listed class gets the earlier type. An item that matches nothing
     * falls through to 14 and is shown as the progress row, whose full bind triggers load-more.
     */
    @Override
    public int getItemViewType(int position) {

        if (items.get(position) instanceof BlankItem) {
            return 18;
        }

        if (items.get(position) instanceof PostItem) {
            return 23;
        }

        if (items.get(position) instanceof TagItem) {
            return 22;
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

            // For example, a section whose isShowInMain() is true gets 21 (cat_item_no_tint);
            // otherwise it gets 8 (cat_item).
            HomeSection section = (HomeSection) items.get(position);
            int type = 8;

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
        // Returns the same 14 as the fallback below.
        if (items.get(position) instanceof LoadMoreItem) {
            return 14;
        }
        return 14;
    }


    /**
     * Ids follow position, so an item gets a new id whenever an item is inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


}
