/*
 * Binds each kind of feed item through FeedAdapter and TopicFeedAdapter inside a real RecyclerView
 * under Robolectric. It then checks which holder class each row gets, what each card shows and
 * what each button reports. show() installs an adapter in a very tall list and idles the main
 * looper, so every row is laid out and at() can fetch its holder. The click listener is a Taps
 * compared as a list of "row:action" strings, some with an extra value, in tap order. pager counts
 * load-more requests, and rebind() mirrors the adapters' partial and full binds.
 */
package app.feed.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

import com.google.firebase.Timestamp;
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
import app.callback.Refreshable;
import app.callback.Taps;
import app.core.model.*;
import app.core.util.AppUtils;

/**
 * FeedAdapter (lists, setup, comments, tags) and TopicFeedAdapter (pager): the card of each kind of
 * item with its data, and the (position, action) that each button of the cards reports.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedAdaptersTest {

    /**
     * Compared directly with lists of "row:action" strings, so it keeps the reports in the order
     * the buttons were tapped.
     */
    public final Taps taps = new Taps();
    /**
     * Counts the pages the load-more row asks for; a single bind of that row makes it 1.
     */
    public int pagesAsked;
    public final Refreshable pager = () -> pagesAsked++;
    public Activity activity;
    public RecyclerView list;

    @Before
    public void setUp() {
        // The native ad list lives on a shared singleton, and clearing it keeps ads left by
        // another test out of the ad rows.
        NativeAdManager.INSTANCE.nativeAds.clear();
        // setup() takes the activity through create, start and resume, so views can attach to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** In the list its screen uses: a one-column staggered grid for FeedAdapter. */
    public void show(RecyclerView.Adapter<?> adapter) {
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        list = new RecyclerView(activity);
        // Only staggered grid layout params carry isFullSpan, which the first test reads.
        list.setLayoutManager(adapter instanceof FeedAdapter
                ? new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) : new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // 40000 px tall so every row is laid out; findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        root.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 40000));
        // Runs the pending layout and binds before the test reads any holder.
        ShadowLooper.idleMainLooper();
    }

    /** The items in a FeedAdapter that reports its taps, shown. */
    public FeedAdapter feed(FeedItem... items) {
        // Copied into an ArrayList, which, unlike Arrays.asList, can grow and shrink.
        FeedAdapter adapter = new FeedAdapter(new ArrayList<>(Arrays.asList(items)), activity);
        adapter.setItemClickListener(taps);
        show(adapter);
        return adapter;
    }

    /** Binds the row again as its screen does: in full, or with a payload. */
    public void rebind(FeedAdapter adapter, int position, Object payload) {
        // A non-null payload asks for a partial bind of the same holder; null asks for a full
        // bind, which may use a different holder.
        adapter.notifyItemChanged(position, payload);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Formats with the Arabic locale, as the card text is expected to be, so the digits match what
     * the card shows.
     */
    public String arabic(int format, long value) {
        return String.format(new Locale("ar"), activity.getString(format), value);
    }

    public RecyclerView.ViewHolder at(int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Fills any Photo, DefaultPhoto included, with the same title, category and image; type, new
     * flag and uses drive the card's marks.
     */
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
            // An exact class match, so a subclass holder would fail.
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
        // Clicks in argument order, which becomes the order of the entries in taps.
        for (View button : buttons) button.performClick();
    }

    @Test
    public void feedAdapterGivesEachKindItsCardSpanAndOnePage() {
        TagItem tag = new TagItem();
        tag.topic_text = "مسجات صباح";
        HomeSection main = new HomeSection();
        main.title = " بحر ";
        main.showInMain = true;
        // Eighteen items, one per kind, so row i maps to the i-th holder class listed below.
        FeedAdapter adapter = new FeedAdapter(new ArrayList<>(Arrays.asList(photo(new Photo(), 6, false, 0),
                photo(new Photo(), 1, false, 0), new PostItem(), tag, new GiphyImage(), new SelectableTopic("", "ليل"),
                new Category(), new EmptyItem(), new Comment(), main, new HomeSection(), new PromoItem(),
                new HeaderItem("عنوان", ""), new TitleDescription("الأفضل", ""), new PlaceholderItem(), new AdItem(),
                new BlankItem(), new LoadMoreItem())), activity);
        adapter.setItemClickListener(taps);
        // pager counts each page the load-more row requests.
        adapter.loadMoreListener = pager;
        show(adapter);

        assertCards(PostViewHolder.class, PostViewHolder.class, PostItemViewHolder.class, TagViewHolder.class,
                SmallImageViewHolder.class, TopicViewHolder.class, CategoryHolder.class, UserNameViewHolder.class,
                CommentViewHolder.class, CategoryViewHolder.class, CategoryViewHolder.class, RatingViewHolder.class,
                TextItemViewHolder.class, TextItemViewHolder.class, FeedAdapter.BlankHolder.class,
                InstallAdHolder.class, HelpViewHolder.class, ProgressViewHolder.class);
        // only photos of type 6 stay in one column of the grid
        assertEquals(false, ((StaggeredGridLayoutManager.LayoutParams) at(0).itemView.getLayoutParams()).isFullSpan());
        assertEquals(true, ((StaggeredGridLayoutManager.LayoutParams) at(1).itemView.getLayoutParams()).isFullSpan());
        // The main-screen section's title shows trimmed of its surrounding spaces.
        assertEquals("بحر", ((CategoryViewHolder) at(9)).titleText.getText().toString());
        // Row 13, the TitleDescription, gets a dark grey background.
        assertEquals(Color.DKGRAY, ((ColorDrawable) at(13).itemView.getBackground()).getColor());
        assertEquals("الأفضل", ((TextItemViewHolder) at(13)).titleText.getText().toString());

        // a rebind of the load-more row while its page loads asks for no second page
        adapter.notifyItemChanged(17);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pagesAsked);
    }

    @Test
    public void feedPhotoCardShowsItsDataAndReportsEachButtonAtItsRow() {
        Photo fresh = photo(new Photo(), 1, true, 12);
        // The header takes row 0, so the photo cards sit at rows 1 and 2, and taps on the fresh
        // photo's card report row 1.
        FeedAdapter adapter = feed(new HeaderItem("جديد", ""), fresh, photo(new Photo(), 4, false, 12));

        PostViewHolder card = (PostViewHolder) at(1);
        assertEquals("غروب", card.titleText.getText().toString());
        assertEquals("طبيعة", card.categoryText.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), card.categoryText.getCurrentTextColor());
        // Type 1, new, 12 uses: the heart and the new mark show, the top mark is gone and the
        // likes text is formatted with 12.
        assertMarks(1, View.VISIBLE, View.VISIBLE, View.GONE, likes(12));
        // Type 4 shows the top mark and hides the new mark. Its heart keeps its space but is
        // invisible, and it shows no likes text even with 12 uses.
        assertMarks(2, View.INVISIBLE, View.GONE, View.VISIBLE, "");

        // favouriting redraws the heart through the payload bind
        fresh.isFav = true;
        rebind(adapter, 1, fresh);
        // The payload is the item itself, and the same holder's heart becomes checked without a
        // full rebind.
        assertEquals(true, card.favButton.isChecked());

        tap(card.itemView, card.moreButton, card.saveButton, card.commentButton, card.favButton, card.fbButton,
                card.msgButton, card.categoryText, card.shareButton, card.setAsButton, card.whatsBtn, card.pickButton);
        // In tap order: card 1, more 11, save 20, comment 16, heart 8, fbButton 6, msgButton 25,
        // category 24, share 2, set-as 35, whatsBtn 4, pick 19.
        assertEquals(Arrays.asList("1:1", "1:11", "1:20", "1:16", "1:8", "1:6", "1:25", "1:24", "1:2", "1:35", "1:4",
                "1:19"), taps);
    }

    @Test
    public void postCardShowsLikesInThePostColourAndReportsEachButton() {
        PostItem post = new PostItem();
        post.post_text = "صباح الخير";
        post.post_tag = "صباح";
        post.user_name = "علي";
        post.user_logo = "file:///u.png";
        post.post_image = "file:///p.png";
        post.color = "#2E7D32";
        post.likes = 5;
        post.create_date = Timestamp.now();
        FeedAdapter adapter = feed(post);
        PostItemViewHolder card = (PostItemViewHolder) at(0);
        assertEquals("صباح الخير", card.postText.getText().toString());
        assertEquals("5", card.likesText.getText().toString());
        // The button tint takes the post's own colour.
        assertEquals(Color.parseColor("#2E7D32"), card.btnColors.getDefaultColor());
        // The post is not yet liked, so the heart reports 7.
        card.favButton.performClick();

        // the like's payload bind redraws the count, and the heart now asks to unlike
        post.isLiked = true;
        post.likes = 0;
        rebind(adapter, 0, post);
        // Zero likes shows an empty count, not 0.
        assertEquals("", card.likesText.getText().toString());
        tap(card.favButton, card.commentButton, card.catText, card.itemView, card.saveButton, card.shareButton,
                card.userLogo, card.userName, card.moreButton, card.setAsButton);
        // Now liked, the heart reports 8; both the logo and the user name report 9.
        assertEquals(Arrays.asList("0:7", "0:8", "0:16", "0:24", "0:1", "0:20", "0:2", "0:9", "0:9", "0:11", "0:35"),
                taps);
    }

    @Test
    public void categoryCardShowsItsCountsWithTheRightNewImagesWording() {
        Category category = new Category();
        category.title = "طبيعة";
        category.link = "file:///cat.png";
        category.images_count = 120;
        category.newCount = 3;
        FeedAdapter adapter = feed(category);
        CategoryHolder card = (CategoryHolder) at(0);
        assertEquals("طبيعة", card.titleText.getText().toString());
        // The counts are formatted through the Arabic locale, matching arabic().
        assertEquals(arabic(R.string.images_count, 120), card.countText.getText().toString());
        assertEquals(arabic(R.string.new_images_count, 3), card.newCountText.getText().toString());

        // a full bind (no payload) draws the card again in a new holder
        category.newCount = 11;
        rebind(adapter, 0, null);
        // At 11 new images the card switches to the second wording, new_images_count2; a count of
        // 3 used the first.
        assertEquals(arabic(R.string.new_images_count2, 11), ((CategoryHolder) at(0)).newCountText.getText().toString());

        category.newCount = 0;
        rebind(adapter, 0, null);
        card = (CategoryHolder) at(0);
        // With no new images the text is hidden but keeps its space, and it is cleared.
        assertEquals(View.INVISIBLE, card.newCountText.getVisibility());
        assertEquals("", card.newCountText.getText().toString());

        card.itemView.performClick();
        assertEquals(Arrays.asList("0:1"), taps);
    }

    @Test
    public void tagAndTopicCardsMarkTheSelectionAndReportTheirTopic() {
        TagItem item = new TagItem();
        item.topic_id = "t7";
        item.topic_text = "مسجات صباح";
        item.selected = true;
        SelectableTopic selectable = new SelectableTopic("file:///t.png", "مسجات صباح");
        selectable.selected = true;
        FeedAdapter adapter = feed(item, selectable);

        TagViewHolder tag = (TagViewHolder) at(0);
        // Only صباح of the topic text مسجات صباح is shown.
        assertEquals("صباح", tag.tagText.getText().toString());
        // a tap's payload bind marks the selection
        rebind(adapter, 0, item);
        // Selected: accent-coloured text and the post_tag_selected background.
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), tag.tagText.getCurrentTextColor());
        assertEquals(R.drawable.post_tag_selected, shadowOf(tag.itemView.getBackground()).getCreatedFromResId());
        item.selected = false;
        rebind(adapter, 0, item);
        // Unselected after the next payload bind: app_color34 text.
        assertEquals(ContextCompat.getColor(activity, R.color.app_color34), tag.tagText.getCurrentTextColor());
        tag.itemView.performClick();

        TopicViewHolder topic = (TopicViewHolder) at(1);
        assertEquals("صباح", topic.topicText.getText().toString());
        assertEquals(View.VISIBLE, topic.topicSelect.getVisibility());
        // updateItem swaps in an unselected topic, and the same holder hides its check mark.
        adapter.updateItem(1, new SelectableTopic("file:///t.png", "ليل"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, topic.topicSelect.getVisibility());
        topic.itemView.performClick();

        // The tag reports action 23 with its topic id t7; the topic card reports 23 alone.
        assertEquals(Arrays.asList("0:23:t7", "1:23"), taps);
    }

    @Test
    public void commentCardShowsTheCommentInItsColourAndOpensItsActions() {
        Comment comment = new Comment();
        comment.user_name = "سارة";
        comment.item_text = "جميلة";
        comment.color = "#1565C0";
        comment.user_logo = "file:///logo.png";
        comment.create_date = Timestamp.now();
        feed(comment);
        CommentViewHolder card = (CommentViewHolder) at(0);
        assertEquals("سارة", card.userName.getText().toString());
        // The comment text takes the comment's own colour.
        assertEquals(Color.parseColor("#1565C0"), card.commentText.getCurrentTextColor());
        // A comment created just now shows "Now".
        assertEquals("Now", card.createDate.getText().toString());

        card.moreButton.performClick();
        // The more button toggles to selected and reports 11; the love button then fills its heart
        // and reports 7.
        assertEquals(true, card.moreButton.isSelected());
        card.loveButton.performClick();
        assertEquals(R.drawable.ic_favorite, shadowOf(card.loveButton.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("0:11", "0:7"), taps);
        // bound again, as a recycled holder is for another comment, the heart is not filled
        card.bind(comment);
        // bind resets the heart to the empty star drawable.
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(card.loveButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecycledHeaderShowsItsOwnDescriptionAndNoOtherHeadersTap() {
        FeedAdapter adapter = feed(new HeaderItem("عنوان", ""), new HeaderItem("جديد", "أضف صورتك", "ACTION_NEW_POST"));
        TextItemViewHolder card = (TextItemViewHolder) at(0);
        // a recycled holder is bound with the other row's item
        card.bind((HeaderItem) adapter.items.get(1));
        assertEquals(View.VISIBLE, card.descriptionText.getVisibility());
        card.bind((HeaderItem) adapter.items.get(0));
        card.itemView.performClick();
        // The first header has no action, so its tap reports nothing, even though the holder last
        // showed the other header.
        assertEquals(Arrays.asList(), taps);
    }

    @Test
    public void userNameCardShowsTheLogoAndSavesTheTypedName() {
        // The saved logo is an android.resource uri to ic_favorite, so the image view's drawable
        // can be traced back to that id.
        AppUtils.saveString("user_logo", "android.resource://" + activity.getPackageName() + "/" + R.drawable.ic_favorite);
        AppUtils.saveString("user_name", "قديم");
        EmptyItem user = new EmptyItem();
        feed(user);
        UserNameViewHolder card = (UserNameViewHolder) at(0);
        assertEquals("قديم", card.userName.getText().toString());
        assertEquals(R.drawable.ic_favorite, shadowOf(card.userLogo.getDrawable()).getCreatedFromResId());

        card.userName.setText("جديد");
        card.okButton.performClick();
        card.userLogo.performClick();
        // OK stores the typed name both in preferences and on the item and reports 32 with the
        // name; the logo reports 31.
        assertEquals("جديد", AppUtils.getString("user_name", ""));
        assertEquals("جديد", user.user_name);
        assertEquals(Arrays.asList("0:32:جديد", "0:31"), taps);
    }

    @Test
    public void topicFeedAdapterGivesEachKindItsCardWithItsDataAndReportsEachButtonAtItsRow() {
        // TopicFeedAdapter takes a third string argument, empty here, and exposes its listeners as
        // fields.
        TopicFeedAdapter adapter = new TopicFeedAdapter(new ArrayList<>(Arrays.asList(photo(new DefaultPhoto(), 5,
                false, 2), photo(new Photo(), 4, false, 30), new GiphyImage(), new HeaderItem("جديد", ""),
                new PromoItem(), new AdItem(), new LoadMoreItem())), activity, "");
        adapter.itemClickListener = taps;
        adapter.loadMoreListener = pager;
        show(adapter);

        // Here AdItem gets a ContentAdHolder rather than the InstallAdHolder that FeedAdapter
        // uses.
        assertCards(ImageViewHolder.class, ImageViewHolder.class, SmallImageViewHolder.class,
                TextItemViewHolder.class, RatingViewHolder.class, ContentAdHolder.class, ProgressViewHolder.class);
        ImageViewHolder card = (ImageViewHolder) at(1);
        assertEquals("غروب", card.titleText.getText().toString());
        assertEquals("طبيعة", card.catText.getText().toString());
        // On this card the likes text, not the category, takes the accent colour.
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), card.likesText.getCurrentTextColor());
        // type 5 always shows the new mark, and two likes or fewer show no count
        assertMarks(0, View.VISIBLE, View.VISIBLE, View.GONE, "");
        assertMarks(1, View.INVISIBLE, View.GONE, View.VISIBLE, "");
        // Binding the load-more row asked for one page.
        assertEquals(1, pagesAsked);

        // the payload bind redraws the marks from the item as it is now
        card.item.image_type = 1;
        adapter.notifyItemChanged(1, card.item);
        ShadowLooper.idleMainLooper();
        // Now type 1: the heart shows, both marks are gone and the likes text is formatted with
        // 30.
        assertMarks(1, View.VISIBLE, View.GONE, View.GONE, likes(30));

        // the photo card's pick button (19) saves the shown image first
        tap(card.backImage, card.itemView.findViewById(R.id.title_panel), card.saveButton, card.commentButton,
                card.favButton, card.facebookButton, card.messengerButton, card.shareButton, card.setAsButton,
                card.whatsButton);
        SmallImageViewHolder gif = (SmallImageViewHolder) at(2);
        tap(gif.image, gif.saveButton, gif.shareButton, gif.pickButton);
        // The image and its title panel both report 36, and the heart, not yet a favourite,
        // reports 7. The small card's four taps give three reports: 20, 2 and 19.
        assertEquals(Arrays.asList("1:36", "1:36", "1:20", "1:16", "1:7", "1:6", "1:25", "1:2", "1:35", "1:4",
                "2:20", "2:2", "2:19"), taps);
    }

    @Test
    public void pickModeLeavesTheListCardsOnlyTheirTapAndThePagerCardsTheirPickButton() {
        // The activity is rebuilt with an ACTION_PICK intent before any adapter is made, so the
        // cards see pick mode.
        activity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_PICK)).setup().get();
        FeedAdapter feed = new FeedAdapter(new ArrayList<>(Arrays.asList(photo(new Photo(), 1, false, 0))), activity);
        show(feed);
        PostViewHolder listCard = (PostViewHolder) at(0);
        // In pick mode the list card hides both pick and share.
        assertEquals(View.GONE, listCard.pickButton.getVisibility());
        assertEquals(View.GONE, listCard.shareButton.getVisibility());

        show(new TopicFeedAdapter(new ArrayList<>(Arrays.asList(photo(new Photo(), 1, false, 0), new GiphyImage())),
                activity, ""));
        // The pager photo card shows pick and hides save; the small card shows pick and hides
        // share while keeping its space.
        assertEquals(View.VISIBLE, ((ImageViewHolder) at(0)).pickButton.getVisibility());
        assertEquals(View.GONE, ((ImageViewHolder) at(0)).saveButton.getVisibility());
        assertEquals(View.VISIBLE, ((SmallImageViewHolder) at(1)).pickButton.getVisibility());
        assertEquals(View.INVISIBLE, ((SmallImageViewHolder) at(1)).shareButton.getVisibility());
    }
}
