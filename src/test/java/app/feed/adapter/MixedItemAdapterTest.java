/*
 * Builds a real RecyclerView around MixedItemAdapter in a Robolectric activity, fed one list of
 * seven items that covers each item kind, and checks which holder each row gets, what the header,
 * pack and rating cards show, and what they report. setUp lays out every row at once and advances
 * the main looper past the rating cards' delayed emoticons, so both tests can read holders
 * directly by position. Taps collects the cards' reports and is compared as a list of strings,
 * while pagesAsked counts calls of the load-more callback. Time only moves through run.
 */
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
import app.callback.Refreshable;
import app.callback.Taps;
import app.core.model.AdItem;
import app.core.model.FeedItem;
import app.core.model.HeaderItem;
import app.core.model.LoadMoreItem;
import app.core.model.PlaceholderItem;
import app.core.model.PromoItem;
import app.core.model.StickerPack;

/**
 * The sticker list's adapter: a card for each kind of item, the pack card's previews and state,
 * paging from its last row, and what the rating card shows after each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MixedItemAdapterTest {

    /**
     * Receives the adapter's holder events; the leading number of each entry matches the position
     * of the row that was clicked.
     */
    public final Taps taps = new Taps();
    public StickerPack pack = new StickerPack();
    /**
     * Incremented by the load-more callback set in setUp, so the test can count page requests.
     */
    public int pagesAsked;
    public RecyclerView list;
    public MixedItemAdapter adapter;

    @Before
    public void setUp() {
        // The ad manager is a shared singleton that outlives each test, so its native ads are
        // emptied first to give every test the same starting state whatever ran before.
        NativeAdManager.INSTANCE.nativeAds.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        pack.name = "قطط";
        pack.stickers_count = 10;
        pack.preview_images = Arrays.asList("file:///1.png", "file:///2.png", "file:///3.png", "file:///4.png", "file:///5.png");
        // Positions 0 to 6 are the header, the sticker pack, two promo items, a placeholder, an ad
        // and the load-more row; the tests address rows by these indexes.
        List<FeedItem> items = new ArrayList<>(Arrays.asList(new HeaderItem("جديد", "أضف صورتك", "ACTION_NEW_POST"),
                pack, new PromoItem(), new PromoItem(), new PlaceholderItem(), new AdItem(), new LoadMoreItem()));
        adapter = new MixedItemAdapter(items, activity, "");
        adapter.holderListener = taps;
        adapter.loadMoreListener = new Refreshable() {
            @Override
            public void refresh() {
                pagesAsked++;
            }
        };
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // A 20000-pixel tall list lays out all seven rows, so findViewHolderForAdapterPosition
        // finds a holder for each; a row outside the laid-out area would give null.
        root.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 20000));
        // the rating cards' emoticons pop in about 2.5 s after binding
        run(3000);
    }

    /**
     * Advances the main looper in 100 ms slices so delayed posts fire in time order; a length that
     * is not a multiple of 100 rounds up, e.g. run(150) takes two slices, 200 ms.
     */
    public void run(int ms) {
        for (int i = 0; i < ms; i += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Gives null for any position that is not currently laid out.
     */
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
        StickerPackViewHolder packCard = (StickerPackViewHolder) at(1);
        assertEquals("قطط", packCard.titleText.getText().toString());
        // The expected "+6" equals the ten stickers less the four previews that the next line
        // expects.
        assertEquals("+6", packCard.stickersCountText.getText().toString());
        assertEquals(4, packCard.previewList.getChildCount());
        assertEquals(View.INVISIBLE, packCard.addButton.getVisibility());
        assertEquals(View.VISIBLE, packCard.fileSizeText.getVisibility());
        // an added pack's payload bind shows its add button instead of its size
        pack.pack_status = 3;
        // A payload rebind reuses the same holder, so packCard still refers to the card being
        // checked; run(100) lets the list carry out the posted update.
        adapter.notifyItemChanged(1, pack);
        run(100);
        assertEquals(View.VISIBLE, packCard.addButton.getVisibility());
        assertEquals(View.GONE, packCard.fileSizeText.getVisibility());

        // After rebinding the last, load-more row, exactly one page request must have been made in
        // total, counting the initial bind, and the adapter must be marked as loading.
        adapter.notifyItemChanged(6);
        run(100);
        assertEquals(1, pagesAsked);
        assertTrue(adapter.loadingMore);

        // Clicks on the header and pack cards are added to taps in click order.
        at(0).itemView.performClick();
        at(1).itemView.performClick();
        assertEquals(Arrays.asList("0:1", "1:34"), taps);
    }

    @Test
    public void normalAndSadAnswersAskForAMessage() {
        // Positions 2 and 3 are the two promo items, both shown as rating cards; one gets the
        // normal answer and the other the sad one.
        RatingViewHolder normal = (RatingViewHolder) at(2);
        RatingViewHolder sad = (RatingViewHolder) at(3);
        view(2, R.id.img_normal).performClick();
        view(3, R.id.img_sad).performClick();
        // Two seconds after the answers, the sad card's star view must show the sad outline
        // emoticon; the remaining checks are made only after four more seconds.
        run(2000);
        assertEquals(R.drawable.emoticon_sad_outline, shadowOf(sad.starView.image).getCreatedFromResId());
        run(4000);
        assertEquals(Arrays.asList("2:27", "3:28"), taps);
        assertEquals(View.VISIBLE, view(2, R.id.send_to_us).getVisibility());
        assertEquals(View.VISIBLE, view(3, R.id.send_to_us).getVisibility());
        assertEquals(View.INVISIBLE, view(3, R.id.play_panel).getVisibility());
        assertEquals(normal.itemView.getContext().getString(R.string.normal_contact_us), text(2, R.id.rbody2));
        assertEquals(sad.itemView.getContext().getString(R.string.sad_contact_us), text(3, R.id.rbody2));
        // Both answers reveal the send button and a contact text, but the star view stays visible
        // on the normal card and hidden on the sad one.
        assertEquals(View.VISIBLE, normal.starView.getVisibility());
        assertEquals(View.INVISIBLE, sad.starView.getVisibility());

        // Send on the sad card and close on the normal card each add one entry, tagged with their
        // own positions.
        view(3, R.id.send_to_us).performClick();
        view(2, R.id.close).performClick();
        assertEquals(Arrays.asList("2:27", "3:28", "3:30", "2:29"), taps);
    }
}
