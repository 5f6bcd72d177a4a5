package app.ads.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import app.callback.ProgressCallback;
import app.core.model.Category;
import app.core.model.Comment;
import app.core.model.EmptyItem;
import app.core.model.ImageItem;
import app.core.model.PostItem;
import app.core.model.SelectableTopic;
import app.core.model.StickerPack;
import app.core.model.TagItem;
import app.core.util.AppUtils;
import app.feed.adapter.StickerAdapter;

/**
 * The cards of the feeds: what each binds from its item and the action each tap reports.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {

    /** Taps as "position:action" or "position:action:message". */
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
    public Activity activity;
    public FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    public View inflate(int layout) {
        return LayoutInflater.from(activity).inflate(layout, root, false);
    }

    public String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    public String arabic(int format, long value) {
        return String.format(new Locale("ar"), activity.getString(format), value);
    }

    @Test
    public void categoryCardShowsItsCountsWithTheRightNewImagesWording() {
        CategoryHolder holder = new CategoryHolder(inflate(R.layout.cat_item_single), callback);
        Category category = new Category();
        category.title = "طبيعة";
        category.link = "file:///cat.png";
        category.images_count = 120;
        category.newCount = 3;
        holder.bind(category);
        assertEquals("طبيعة", holder.titleText.getText().toString());
        assertEquals(arabic(R.string.images_count, 120), holder.countText.getText().toString());
        assertEquals(arabic(R.string.new_images_count, 3), holder.newCountText.getText().toString());

        category.newCount = 11;
        holder.bind(category);
        assertEquals(arabic(R.string.new_images_count2, 11), holder.newCountText.getText().toString());

        category.newCount = 0;
        holder.bind(category);
        assertEquals(View.INVISIBLE, holder.newCountText.getVisibility());
        assertEquals("", holder.newCountText.getText().toString());

        holder.itemView.performClick();
        assertEquals(Arrays.asList("-1:1"), taps);
    }

    @Test
    public void tagAndTopicCardsMarkTheSelectionAndReportTheirTopic() {
        TagViewHolder tag = new TagViewHolder(inflate(R.layout.post_tag_item), callback);
        TagItem item = new TagItem();
        item.topic_id = "t7";
        item.selected = true;
        tag.bindTag(item);
        assertEquals(ContextCompat.getColor(activity, R.color.colorAccent), tag.tagText.getCurrentTextColor());
        assertEquals(R.drawable.post_tag_selected, shadowOf(tag.itemView.getBackground()).getCreatedFromResId());
        item.selected = false;
        tag.bindTag(item);
        assertEquals(ContextCompat.getColor(activity, R.color.app_color34), tag.tagText.getCurrentTextColor());
        tag.itemView.performClick();

        TopicViewHolder topic = new TopicViewHolder(inflate(R.layout.topic_item), callback);
        SelectableTopic selectable = new SelectableTopic("file:///t.png", "مسجات صباح");
        selectable.selected = true;
        topic.bindTopic(selectable);
        assertEquals("صباح", topic.topicText.getText().toString());
        assertEquals(View.VISIBLE, topic.topicSelect.getVisibility());
        selectable.selected = false;
        topic.updateSelection(selectable);
        assertEquals(View.INVISIBLE, topic.topicSelect.getVisibility());
        topic.itemView.performClick();

        assertEquals(Arrays.asList("-1:23:t7", "-1:23"), taps);
    }

    @Test
    public void commentCardShowsTheCommentInItsColourAndOpensItsActions() {
        CommentViewHolder holder = new CommentViewHolder(inflate(R.layout.comment_item9), callback);
        Comment comment = new Comment();
        comment.user_name = "سارة";
        comment.item_text = "جميلة";
        comment.color = "#1565C0";
        comment.user_logo = "file:///logo.png";
        comment.create_date = Timestamp.now();
        holder.bind(comment);
        assertEquals("سارة", holder.userName.getText().toString());
        assertEquals(Color.parseColor("#1565C0"), holder.commentText.getCurrentTextColor());
        assertEquals("Now", holder.createDate.getText().toString());

        holder.moreButton.performClick();
        assertEquals(true, holder.moreButton.isSelected());
        holder.reportButton.performClick();
        holder.loveButton.performClick();
        assertEquals(R.drawable.ic_favorite, shadowOf(holder.loveButton.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("-1:11", "-1:14", "-1:7"), taps);
    }

    @Test
    public void postCardShowsLikesInThePostColourAndReportsLikeOrUnlike() {
        PostViewHolder2 holder = new PostViewHolder2(inflate(R.layout.item_post_card2), callback);
        PostItem post = new PostItem();
        post.post_text = "صباح الخير";
        post.post_tag = "صباح";
        post.user_name = "علي";
        post.user_logo = "file:///u.png";
        post.post_image = "file:///p.png";
        post.color = "#2E7D32";
        post.likes = 5;
        post.create_date = Timestamp.now();
        holder.bindPost(post);
        assertEquals("صباح الخير", holder.postText.getText().toString());
        assertEquals("5", holder.likesText.getText().toString());
        assertEquals(Color.parseColor("#2E7D32"), holder.btnColors.getDefaultColor());
        holder.favButton.performClick();

        post.isLiked = true;
        post.likes = 0;
        holder.updateLikes(post);
        assertEquals("", holder.likesText.getText().toString());
        holder.favButton.performClick();
        holder.commentButton.performClick();
        holder.catText.performClick();
        holder.itemView.performClick();
        assertEquals(Arrays.asList("-1:7", "-1:8", "-1:16", "-1:24", "-1:1"), taps);
    }

    @Test
    public void userNameCardSavesTheTypedName() {
        AppUtils.saveString("user_name", "قديم");
        UserNameViewHolder holder = new UserNameViewHolder(inflate(R.layout.create_profile_item), callback);
        EmptyItem user = new EmptyItem();
        holder.bind(user);
        assertEquals("قديم", holder.userName.getText().toString());

        holder.userName.setText("جديد");
        holder.okButton.performClick();
        holder.userLogo.performClick();
        assertEquals("جديد", AppUtils.getString2("user_name", ""));
        assertEquals("جديد", user.user_name);
        assertEquals(Arrays.asList("-1:32:جديد", "-1:31"), taps);
    }

    @Test
    public void stickerPackCardShowsPreviewsAndItsDownloadState() {
        StickerPackViewHolder holder = new StickerPackViewHolder(inflate(R.layout.sticker_packs_list_item_new), callback);
        StickerPack pack = new StickerPack();
        pack.name = "قطط";
        pack.stickers_count = 10;
        pack.preview_images = Arrays.asList("file:///1.png", "file:///2.png", "file:///3.png", "file:///4.png", "file:///5.png");
        holder.bindPack(pack);
        assertEquals("قطط", holder.titleText.getText().toString());
        assertEquals("+6", holder.stickersCountText.getText().toString());
        assertEquals(4, holder.previewList.getChildCount());
        assertEquals(View.INVISIBLE, holder.addButton.getVisibility());
        assertEquals(View.VISIBLE, holder.fileSizeText.getVisibility());

        pack.pack_status = 3;
        holder.updateAddButton();
        assertEquals(View.VISIBLE, holder.addButton.getVisibility());
        assertEquals(View.GONE, holder.fileSizeText.getVisibility());
        holder.itemView.performClick();
        assertEquals(Arrays.asList("-1:34"), taps);
    }

    @Test
    public void stickerSlotsAskToAddOnlyWhenEmptyAndToRemoveAtTheirPosition() {
        ImageItem filled = new ImageItem();
        filled.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ImageItem empty = new ImageItem();
        StickerAdapter adapter = new StickerAdapter(Arrays.asList(filled, empty));
        adapter.clickListener = callback;
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        root.addView(list);
        ShadowLooper.idleMainLooper();

        StickerViewHolder first = (StickerViewHolder) list.findViewHolderForAdapterPosition(0);
        StickerViewHolder second = (StickerViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, first.removeButton.getVisibility());
        assertEquals(View.INVISIBLE, second.removeButton.getVisibility());
        first.stickerImage.performClick();
        second.stickerImage.performClick();
        first.removeButton.performClick();
        assertEquals(Arrays.asList("1:1", "0:33"), taps);
    }
}
