package app.feed.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lornerex.images.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.ads.NativeAdManager;
import app.ads.ui.*;
import app.callback.ProgressCallback;
import app.callback.Refreshable;
import app.core.model.*;

/**
 * FeedAdapter (lists, setup) and TopicFeedAdapter (pager): the card of each kind of item with its
 * data, and the (position, action) that each button of the photo, post and GIF cards reports.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdaptersTest {

    public final List<String> taps = new ArrayList<>();
    public final ProgressCallback callback = new ProgressCallback() {
        @Override
        public void onProgress(int position, int action) {
            taps.add(position + ":" + action);
        }

        @Override
        public void onProgressMessage(int position, int action, String message) {
            taps.add(position + ":" + action + ":" + message);
        }
    };
    public int pagesAsked;
    public final Refreshable pager = () -> pagesAsked++;
    public Activity activity;
    public RecyclerView list;

    @Before
    public void setUp() {
        NativeAdManager.INSTANCE.nativeAds.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** In the list its screen uses: a one-column staggered grid for FeedAdapter. */
    public void show(RecyclerView.Adapter<?> adapter) {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        list = new RecyclerView(activity);
        list.setLayoutManager(adapter instanceof FeedAdapter
                ? new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) : new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        root.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 40000));
        ShadowLooper.idleMainLooper();
    }

    public RecyclerView.ViewHolder at(int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    public Photo photo(Photo p, int type, boolean isNew, int uses) {
        p.url = "file:///p.png";
        p.title = "غروب";
        p.cat_title = "طبيعة";
        p.image_type = type;
        p.isNew = isNew;
        p.uses = uses;
        return p;
    }

    public void assertCards(Class<?>... cards) {
        for (int i = 0; i < cards.length; i++) {
            assertEquals(cards[i], at(i).getClass());
        }
    }

    /** The photo card at the row: its heart, new and top marks, and its likes text. */
    public void assertMarks(int row, int fav, int isNew, int isTop, String likes) {
        View card = at(row).itemView;
        assertEquals(fav, card.findViewById(R.id.btn_fav).getVisibility());
        assertEquals(isNew, card.findViewById(R.id.is_new).getVisibility());
        assertEquals(isTop, card.findViewById(R.id.is_top).getVisibility());
        assertEquals(likes, ((TextView) card.findViewById(R.id.likesText)).getText().toString());
    }

    public String likes(int uses) {
        return String.format(new Locale("ar"), activity.getString(R.string.likes_this), uses);
    }

    public void tap(View... buttons) {
        for (View button : buttons) button.performClick();
    }

    @Test
    public void feedAdapterGivesEachKindItsCardSpanAndOnePage() {
        TagItem tag = new TagItem();
        tag.topic_text = "مسجات صباح";
        HomeSection main = new HomeSection();
        main.title = " بحر ";
        main.showInMain = true;
        FeedAdapter adapter = new FeedAdapter(new ArrayList<>(Arrays.asList(photo(new Photo(), 6, false, 0),
                photo(new Photo(), 1, false, 0), new PostItem(), tag, new GiphyImage(), new SelectableTopic("", "ليل"),
                new Category(), new EmptyItem(), new Comment(), main, new HomeSection(), new PromoItem(),
                new HeaderItem("عنوان", ""), new TitleDescription("الأفضل", ""), new PlaceholderItem(), new AdItem(),
                new BlankItem(), new LoadMoreItem())), activity);
        adapter.setItemClickListener(callback);
        adapter.loadMoreListener = pager;
        show(adapter);

        assertCards(PostViewHolder.class, PostViewHolder.class, PostViewHolder2.class, TagViewHolder.class,
                SmallImageViewHolder.class, TopicViewHolder.class, CategoryHolder.class, UserNameViewHolder.class,
                CommentViewHolder.class, CategoryViewHolder.class, CategoryViewHolder.class, RatingViewHolder.class,
                TextItemViewHolder.class, TextItemViewHolder.class, FeedAdapter.BlankHolder.class,
                InstallAdHolder.class, HelpViewHolder.class, ProgressViewHolder.class);
        // only photos of type 6 stay in one column of the grid
        assertEquals(false, ((StaggeredGridLayoutManager.LayoutParams) at(0).itemView.getLayoutParams()).isFullSpan());
        assertEquals(true, ((StaggeredGridLayoutManager.LayoutParams) at(1).itemView.getLayoutParams()).isFullSpan());
        assertEquals("صباح", ((TagViewHolder) at(3)).tagText.getText().toString());
        assertEquals("بحر", ((CategoryViewHolder) at(9)).titleText.getText().toString());
        assertEquals(Color.DKGRAY, ((ColorDrawable) at(13).itemView.getBackground()).getColor());

        // a rebind of the load-more row while its page loads asks for no second page
        adapter.notifyItemChanged(17);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pagesAsked);

        SelectableTopic chosen = new SelectableTopic("", "ليل");
        chosen.selected = true;
        adapter.updateItem(5, chosen);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, ((TopicViewHolder) at(5)).topicSelect.getVisibility());
    }

    @Test
    public void feedPhotoAndPostCardsShowTheirDataAndReportEachButtonAtTheirRow() {
        Photo fresh = photo(new Photo(), 1, true, 12);
        FeedAdapter adapter = new FeedAdapter(new ArrayList<>(Arrays.asList(new HeaderItem("جديد", ""),
                fresh, photo(new Photo(), 4, false, 12), new PostItem())), activity);
        adapter.setItemClickListener(callback);
        show(adapter);

        PostViewHolder card = (PostViewHolder) at(1);
        assertEquals("غروب", card.titleText.getText().toString());
        assertEquals("طبيعة", card.categoryText.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), card.categoryText.getCurrentTextColor());
        assertMarks(1, View.VISIBLE, View.VISIBLE, View.GONE, likes(12));
        assertMarks(2, View.INVISIBLE, View.GONE, View.VISIBLE, "");

        // favouriting redraws the heart through the payload bind
        fresh.isFav = true;
        adapter.notifyItemChanged(1, fresh);
        ShadowLooper.idleMainLooper();
        assertEquals(true, card.favButton.isChecked());

        tap(card.itemView, card.moreButton, card.saveButton, card.commentButton, card.favButton, card.fbButton,
                card.msgButton, card.categoryText, card.shareButton, card.setAsButton, card.whatsBtn, card.pickButton);
        PostViewHolder2 postCard = (PostViewHolder2) at(3);
        tap(postCard.saveButton, postCard.shareButton, postCard.userLogo, postCard.userName, postCard.moreButton,
                postCard.setAsButton);
        assertEquals(Arrays.asList("1:1", "1:11", "1:20", "1:16", "1:8", "1:6", "1:25", "1:24", "1:2", "1:35", "1:4",
                "1:19", "3:20", "3:2", "3:9", "3:9", "3:11", "3:35"), taps);
    }

    @Test
    public void topicFeedAdapterGivesEachKindItsCardWithItsDataAndReportsEachButtonAtItsRow() {
        TopicFeedAdapter adapter = new TopicFeedAdapter(new ArrayList<>(Arrays.asList(photo(new DefaultPhoto(), 5,
                false, 2), photo(new Photo(), 4, false, 30), new GiphyImage(), new HeaderItem("جديد", ""),
                new PromoItem(), new AdItem(), new LoadMoreItem())), activity, "");
        adapter.itemClickListener = callback;
        adapter.loadMoreListener = pager;
        show(adapter);

        assertCards(ImageViewHolder.class, ImageViewHolder.class, SmallImageViewHolder.class,
                TextItemViewHolder.class, RatingViewHolder.class, ContentAdHolder.class, ProgressViewHolder.class);
        ImageViewHolder card = (ImageViewHolder) at(1);
        assertEquals("غروب", card.titleText.getText().toString());
        assertEquals("طبيعة", card.catText.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), card.likesText.getCurrentTextColor());
        // type 5 always shows the new mark, and two likes or fewer show no count
        assertMarks(0, View.VISIBLE, View.VISIBLE, View.GONE, "");
        assertMarks(1, View.INVISIBLE, View.GONE, View.VISIBLE, "");
        assertEquals(1, pagesAsked);

        // the payload bind redraws the marks from the item as it is now
        card.item.image_type = 1;
        adapter.notifyItemChanged(1, card.item);
        ShadowLooper.idleMainLooper();
        assertMarks(1, View.VISIBLE, View.GONE, View.GONE, likes(30));

        // the photo card's pick button (19) saves the shown image first, which issue 9 mends
        tap(card.backImage, card.itemView.findViewById(R.id.title_panel), card.saveButton, card.commentButton,
                card.favButton, card.facebookButton, card.messengerButton, card.shareButton, card.setAsButton,
                card.whatsButton);
        SmallImageViewHolder gif = (SmallImageViewHolder) at(2);
        tap(gif.image, gif.saveButton, gif.shareButton, gif.pickButton);
        assertEquals(Arrays.asList("1:36", "1:36", "1:20", "1:16", "1:7", "1:6", "1:25", "1:2", "1:35", "1:4",
                "2:20", "2:2", "2:19"), taps);
    }

    @Test
    public void pickModeLeavesTheListCardsOnlyTheirTapAndThePagerCardsTheirPickButton() {
        activity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_PICK)).setup().get();
        FeedAdapter feed = new FeedAdapter(new ArrayList<>(Arrays.asList(photo(new Photo(), 1, false, 0))), activity);
        show(feed);
        PostViewHolder listCard = (PostViewHolder) at(0);
        assertEquals(View.GONE, listCard.pickButton.getVisibility());
        assertEquals(View.GONE, listCard.shareButton.getVisibility());

        show(new TopicFeedAdapter(new ArrayList<>(Arrays.asList(photo(new Photo(), 1, false, 0), new GiphyImage())),
                activity, ""));
        assertEquals(View.VISIBLE, ((ImageViewHolder) at(0)).pickButton.getVisibility());
        assertEquals(View.GONE, ((ImageViewHolder) at(0)).saveButton.getVisibility());
        assertEquals(View.VISIBLE, ((SmallImageViewHolder) at(1)).pickButton.getVisibility());
        assertEquals(View.INVISIBLE, ((SmallImageViewHolder) at(1)).shareButton.getVisibility());
    }
}
