package app.feed.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import java.util.concurrent.TimeUnit;

import app.ads.NativeAdManager;
import app.ads.ui.InstallAdHolder;
import app.ads.ui.ProgressViewHolder;
import app.ads.ui.RatingViewHolder;
import app.ads.ui.StickerPackViewHolder;
import app.ads.ui.TextItemViewHolder;
import app.callback.ProgressCallback;
import app.callback.Refreshable;
import app.core.model.AdItem;
import app.core.model.FeedItem;
import app.core.model.HeaderItem;
import app.core.model.LoadMoreItem;
import app.core.model.PlaceholderItem;
import app.core.model.PromoItem;
import app.core.model.StickerPack;

/**
 * The sticker list's adapter: a card for each kind of item, paging from its last row, and the
 * rating card's three answers with what each shows next.
 */
@RunWith(RobolectricTestRunner.class)
public class MixedItemAdapterTest {

    public final List<String> taps = new ArrayList<>();
    public int pagesAsked;
    public RecyclerView list;
    public MixedItemAdapter adapter;

    @Before
    public void setUp() {
        NativeAdManager.INSTANCE.nativeAds.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        StickerPack pack = new StickerPack();
        pack.name = "قطط";
        pack.preview_images = new ArrayList<>();
        List<FeedItem> items = new ArrayList<>(Arrays.asList(new HeaderItem("جديد", "أضف صورتك", "ACTION_NEW_POST"),
                pack, new PromoItem(), new PromoItem(), new PlaceholderItem(), new AdItem(), new LoadMoreItem()));
        adapter = new MixedItemAdapter(items, activity, "");
        adapter.holderListener = new ProgressCallback() {
            @Override
            public void onProgress(int position, int action) {
                taps.add(position + ":" + action);
            }

            @Override
            public void onProgressMessage(int position, int action, String message) {
                taps.add(position + ":" + action + ":" + message);
            }
        };
        adapter.loadMoreListener = new Refreshable() {
            @Override
            public void refresh() {
                pagesAsked++;
            }
        };
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        root.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 20000));
        // the rating cards' emoticons pop in about 2.5 s after binding
        run(3000);
    }

    public void run(int ms) {
        for (int i = 0; i < ms; i += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    public RecyclerView.ViewHolder at(int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    public View view(int position, int id) {
        return at(position).itemView.findViewById(id);
    }

    public String text(int position, int id) {
        return ((TextView) view(position, id)).getText().toString();
    }

    @Test
    public void eachItemKindGetsItsCardAndTheLastRowAsksForOnePage() {
        assertTrue(at(0) instanceof TextItemViewHolder);
        assertTrue(at(1) instanceof StickerPackViewHolder);
        assertTrue(at(2) instanceof RatingViewHolder);
        assertTrue(at(4) instanceof MixedItemAdapter.BlankHolder);
        assertTrue(at(5) instanceof InstallAdHolder);
        assertTrue(at(6) instanceof ProgressViewHolder);
        assertEquals("جديد", text(0, R.id.item_title));
        assertEquals(R.drawable.plus_circle,
                shadowOf(((android.widget.ImageView) view(0, R.id.item_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("قطط", text(1, R.id.sticker_pack_title));

        adapter.notifyItemChanged(6);
        run(100);
        assertEquals(1, pagesAsked);
        assertTrue(adapter.loadingMore);

        at(0).itemView.performClick();
        at(1).itemView.performClick();
        assertEquals(Arrays.asList("0:1", "1:34"), taps);
    }

    @Test
    public void happyAnswerThanksAndOffersTheStore() {
        RatingViewHolder card = (RatingViewHolder) at(2);
        view(2, R.id.img_happy).performClick();
        run(6000);
        assertEquals(Arrays.asList("2:26"), taps);
        assertEquals(View.INVISIBLE, view(2, R.id.img_happy).getVisibility());
        assertEquals(View.VISIBLE, view(2, R.id.play_panel).getVisibility());
        assertEquals(View.INVISIBLE, view(2, R.id.send_to_us).getVisibility());
        assertEquals(card.itemView.getContext().getString(R.string.rate_us), text(2, R.id.rbody2));
        // the stars rose with the kiss and were hidden 2 s after the panel came in
        assertEquals(View.INVISIBLE, card.starView.getVisibility());

        view(2, R.id.play_panel).performClick();
        view(2, R.id.close).performClick();
        assertEquals(Arrays.asList("2:26", "2:22", "2:29"), taps);
    }

    @Test
    public void normalAndSadAnswersAskForAMessage() {
        RatingViewHolder normal = (RatingViewHolder) at(2);
        RatingViewHolder sad = (RatingViewHolder) at(3);
        view(2, R.id.img_normal).performClick();
        view(3, R.id.img_sad).performClick();
        run(2000);
        assertEquals(R.drawable.emoticon_sad_outline, shadowOf(sad.starView.image).getCreatedFromResId());
        run(4000);
        assertEquals(Arrays.asList("2:27", "3:28"), taps);
        assertEquals(View.VISIBLE, view(2, R.id.send_to_us).getVisibility());
        assertEquals(View.VISIBLE, view(3, R.id.send_to_us).getVisibility());
        assertEquals(View.INVISIBLE, view(3, R.id.play_panel).getVisibility());
        assertEquals(normal.itemView.getContext().getString(R.string.normal_contact_us), text(2, R.id.rbody2));
        assertEquals(sad.itemView.getContext().getString(R.string.sad_contact_us), text(3, R.id.rbody2));
        assertEquals(View.VISIBLE, normal.starView.getVisibility());
        assertEquals(View.INVISIBLE, sad.starView.getVisibility());

        view(3, R.id.send_to_us).performClick();
        assertEquals(Arrays.asList("2:27", "3:28", "3:30"), taps);
    }
}
