/*
 * Shows sticker packs and other feed rows in a RecyclerView, filling the shared items list from
 * local storage (list type 8) or from a remote list server (types 3 and 11) through AsyncTasks
 * that all end in setItems, which appends rows and notifies the adapter. Taps come back through
 * onItemAction, which may hold the tap while a full-screen ad shows and replay it from onResume,
 * then sends it to the promo, pack or local-pack handler by row class. A pack row with status 1 is
 * downloaded as a zip, extracted under filesDir/stickerpacks/<identifier> with a progress dialog,
 * and moves to status 4 during the download, then 2 or back to 1, and to 3 once the details screen
 * opened with request code 200 returns anything but cancel. Local broadcasts are registered in
 * onStart and removed in onStop, and for list type 5 a download-complete receiver is registered in
 * onResume and removed in onPause.
 */
package app.items;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.lornerex.images.R;
import com.lornerex.images.StartupActivity;
import com.lornerex.images.wa.StickerPackDetailsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.AppConstants;
import app.ads.FullAdManager;
import app.ads.NoOpAdCallbacks;
import app.ads.ui.StickerPackViewHolder;
import app.ads.ui.TextItemViewHolder;
import app.callback.ItemActionListener;
import app.callback.Refreshable;
import app.core.model.FeedItem;
import app.core.model.HeaderItem;
import app.core.model.LoadMoreItem;
import app.core.model.PromoItem;
import app.core.model.StickerPack;
import app.core.model.StickerPackSummary;
import app.core.util.AppUtils;
import app.core.util.AnalyticsTracker;
import app.core.util.DebugLog;
import app.core.util.StickerPackLoader;
import app.core.util.ToastHelper;
import app.core.util.ZipExtractor;
import app.feed.adapter.FeedAdapter;
import app.feed.adapter.MixedItemAdapter;
import app.core.net.HttpFetcher;
import app.stickers.DialogFragments;
import app.stickers.PackInstallChecker;
import app.stickers.PackListType;
import app.stickers.StickerPackCreateActivity;
import app.stickers.ValidationDialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives row taps and load-more requests from the adapter, because onCreate sets this fragment
 * as both its holderListener and its loadMoreListener, and receives refresh calls as a
 * Refreshable.
 */
public class StickerItemsFragment extends Fragment implements ItemActionListener, Refreshable {

    /**
     * Read from the "list_type" argument and 0 when it is missing. It picks the loader in
     * loadItems, the broadcast actions in onStart, the download receiver in onResume and onPause,
     * and whether setItems adds a load-more row.
     */
    public int listType;
    /**
     * Rows in display order, handed to the adapter in onCreate. Each change this class makes to it
     * is paired with an adapter notify call for the same positions, so the two must be updated
     * together.
     */
    public List<FeedItem> items = new ArrayList<>();
    public ProgressBar loadingBar;
    public RecyclerView itemsRecycler;
    public MixedItemAdapter adapter;
    public TextView emptyText;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Bound to the looper of the thread that creates the fragment; it only runs adapterResetTask.
     */
    public Handler handler = new Handler();

    /**
     * Clears the adapter's loadingMore flag. setItems removes any pending post of this task and
     * posts it again 1.5 seconds later, so only the last batch's timer runs.
     */
    public Runnable adapterResetTask = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.loadingMore = false;
            }
        }
    };
    /**
     * Index of the pack whose details screen was opened from handlePackStatus or after its
     * download; onActivityResult with request code 200 uses it to mark that row as status 3, and
     * -1 means none.
     */
    public int pendingPackIndex = -1;
    // Action held back while an interstitial may be showing; replayed from onResume.
    public int pendingPosition = -1;
    /**
     * An empty pendingExtra makes onResume replay through onItemAction; a non-empty one replays
     * through onItemActionWithExtra.
     */
    public String pendingExtra = "";
    /**
     * Action code replayed together with pendingPosition; it keeps its last value after a replay.
     */
    public int pendingAction = 1;
    /**
     * Server of the pack lists. It is a setting, the system property "stickers_server", and points
     * at this machine when unset.
     */
    public static String stickersServer = System.getProperty("stickers_server", "http://localhost:8080/");

    /**
     * Runs before the view exists, so the first loadItems call sees a null itemsRecycler and
     * emptyText and skips the layout check and the empty-text update; its rows reach the adapter
     * later through setItems.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();

        if (args != null) {
            listType = args.getInt("list_type");
            if (args.containsKey("cat_id")) {
                args.getString("cat_id");
            }
            if (args.containsKey("list_title")) {
                args.getString("list_title");
            }
        }

        // The adapter is created here rather than in onCreateView, so it and its rows survive view
        // re-creation and are reattached to the new RecyclerView.
        adapter = new MixedItemAdapter(items, getContext(), AppUtils.getFragmentTag());
        adapter.holderListener = this;
        adapter.loadMoreListener = this;
        loadItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stickers_items, container, false);
        itemsRecycler = view.findViewById(R.id.items_list);
        loadingBar = view.findViewById(R.id.loading_item);
        emptyText = view.findViewById(R.id.items_text);

        // A one-column GridLayoutManager is still a LinearLayoutManager, which is the type
        // updateColumnCount casts to when it asks for the first visible position.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 1);
        getResources().getDimensionPixelSize(R.dimen.spacing);
        itemsRecycler.setLayoutManager(linearLayoutManager);
        itemsRecycler.setAdapter(adapter);
        swipeRefresh = view.findViewById(R.id.swipeContainer);
        // Pull-to-refresh empties the list, shows loadingBar and loads from the start; the swipe
        // spinner is stopped at once and loadingBar shows progress instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                clearItems();
                loadItems();
                swipeRefresh.setRefreshing(false);
            }
        });
        // Hides loadingBar once rows exist; rows loaded from onCreate may already be there.
        scheduleProgressHide();

        // List type 12 cannot be pulled to refresh.
        if (listType == 12) {
            swipeRefresh.setEnabled(false);
        }
        // Analytics calls sit in their own try so a failure there cannot stop the view from being
        // built.
        try {
            AnalyticsTracker.trackScreen("Stickers");
            FirebaseAnalytics.getInstance(getContext()).setCurrentScreen(getActivity(), "Stickers", "Stickers");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The add_pack button opens the pack creation screen through launchIntent, and only while
        // the host activity is alive.
        view.findViewById(R.id.add_pack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isActivityAlive()) {
                    return;
                }
                Intent intent = new Intent(getContext(), StickerPackCreateActivity.class);
                launchIntent(intent);
            }
        });

        // Recomputes the preview count after each layout pass; updateColumnCount calls
        // notifyDataSetChanged only when the count changes, so the layout it causes does not
        // trigger a further refresh.
        itemsRecycler.getViewTreeObserver().addOnGlobalLayoutListener(this::updateColumnCount);
        return view;
    }

    /**
     * Works out how many preview images fit in one pack row, using the first visible
     * StickerPackViewHolder and skipping one leading blank holder and one leading text holder. For
     * example, with a width of 1000 px, an image size of 200 px and preview_images set to 5, min
     * is 5 and spacing is (1000-1000)/4 = 0. When only one image fits (min is 1), spacing is 0.
     */
    public final void updateColumnCount() {
        if (!isActivityAlive()) {
            return;
        }
        int maxPreviewImages = getResources().getInteger(R.integer.preview_images);
        int sizeOfImage = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // For a second example, a width of 900 px with 200 px images and preview_images 5 gives
        // min 4 and spacing (900-800)/3 = 33 by integer division.
        int firstVisibleItemPosition = ((LinearLayoutManager) itemsRecycler.getLayoutManager()).findFirstVisibleItemPosition();
        // A blank header holder and then a text holder are stepped over so the measurement falls
        // on a pack row when one is near the top.
        if (itemsRecycler.findViewHolderForAdapterPosition(firstVisibleItemPosition) instanceof FeedAdapter.BlankHolder) {
            firstVisibleItemPosition++;
        }
        if (itemsRecycler.findViewHolderForAdapterPosition(firstVisibleItemPosition) instanceof TextItemViewHolder) {
            firstVisibleItemPosition++;
        }
        // Only a pack holder has a previewList to measure; when the row reached is anything else,
        // previewSpacing and previewCount stay as they were.
        if (itemsRecycler.findViewHolderForAdapterPosition(firstVisibleItemPosition) instanceof StickerPackViewHolder) {
            StickerPackViewHolder stickerPackViewHolder = (StickerPackViewHolder) itemsRecycler.findViewHolderForAdapterPosition(firstVisibleItemPosition);
            if (stickerPackViewHolder != null) {
                int width = stickerPackViewHolder.previewList.getMeasuredWidth();
                int min = Math.min(maxPreviewImages, Math.max(width / sizeOfImage, 1));
                int spacing = min > 1 ? (width - (min * sizeOfImage)) / (min - 1) : 0;
                this.adapter.previewSpacing = spacing;
                if (this.adapter.previewCount != min) {
                    this.adapter.previewCount = min;
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns "" once the activity is gone, so late AsyncTask callbacks that build headers or
     * toasts do not call getResources on a detached fragment, which throws.
     */
    public final String getStringSafe(int stringResId) {
        if (isActivityAlive()) {
            return getResources().getString(stringResId);
        }
        return "";
    }

    /**
     * Handles taps on downloadable StickerPack rows; onItemAction only calls it after checking the
     * row class. Action 1 acts on the pack status, action 34 opens the details screen in view
     * mode, and other codes do nothing.
     */
    public final void onPackAction(int position, int action) {

        if (!isActivityAlive()) {
            return;
        }
        StickerPack item = (StickerPack) items.get(position);

        // Each branch prints its exception and returns, so a failed launch leaves the list
        // untouched.
        switch (action) {
            case 1:
                try {
                    handlePackStatus(item, position);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 34:
                try {

                    Intent intent;

                    // The details screen gets the identifier, download size and pack URL so it can
                    // show the pack from its remote data.
                    intent = new Intent(getContext(), StickerPackDetailsActivity.class);
                    intent.putExtra("show_up_button", true);
                    intent.putExtra("sticker_start_mode", StickerPackDetailsActivity.StartMode.VIEW);
                    intent.putExtra("sticker_pack_id", item.identifier);
                    intent.putExtra("sticker_pack_size", item.download_size);
                    intent.putExtra("sticker_pack_url", item.pack_url);

                    launchIntent(intent);

                    return;

                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            default:
        }
    }

    /**
     * Handles promo rows; onItemAction sends PromoItem rows here before any ad is tried. Codes 22,
     * 29 and 30 remove the row first, while 26, 27 and 28 only call AppUtils.saveDateAfterDays for
     * show_support_us with 300, 7 and 3 days and leave the row in place.
     */
    public final void onPromoAction(int position, int action) {
        Intent intent;
        switch (action) {
            case 22:
                items.remove(position);
                adapter.notifyItemRemoved(position);
                // After the row is removed, the app's store page opens through a market: URI via
                // launchIntent; a failure to launch is only printed and the row stays removed.
                intent = new Intent(Intent.ACTION_VIEW);
                try {
                    intent.setData(Uri.parse("market://details?id=com.lornerex.images"));
                    launchIntent(intent);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 27:
                AppUtils.saveDateAfterDays("show_support_us", 7);
                return;
            case 30:
                items.remove(position);
                adapter.notifyItemRemoved(position);
                // The host is cast to StartupActivity to show its contact dialog.
                if (getActivity() != null) {
                    ((StartupActivity) getActivity()).showContactDialog();
                    return;
                }
                return;
            case 28:
                AppUtils.saveDateAfterDays("show_support_us", 3);
                return;
            case 26:
                AppUtils.saveDateAfterDays("show_support_us", 300);
                return;
            case 29:
                items.remove(position);
                adapter.notifyItemRemoved(position);
                return;
            default:
        }
    }

    /**
     * Registration here for list type 5 is matched by the unregistration in onPause, so the
     * receiver is only active while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!isAdded()) {
                return;
            }
            if (listType == 5 && getActivity() != null) {
                getActivity().registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
            // The replay of a held tap happens only when the host has a support action bar;
            // otherwise the pending fields stay set until a later resume.
            if (getActivity() != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                try {
                    // Replays the tap that was deferred when the ad was shown. onItemAction sets
                    // pendingPosition back to -1 once no ad is shown, which stops the same replay
                    // on the next resume.
                    if (pendingPosition != -1 && itemsRecycler != null) {
                        // The extra decides which entry point receives the replay, so
                        // onItemActionWithExtra is reached again with its original extra.
                        if (pendingExtra.isEmpty()) {
                            onItemAction(pendingPosition, pendingAction);
                        } else {
                            onItemActionWithExtra(pendingPosition, pendingAction, pendingExtra);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns filesDir/stickerpacks/<identifier> and creates it when needed, or returns null when
     * identifier would resolve outside that folder, for example "../x". A false result from mkdirs,
     * including when the folder already exists, is only logged.
     */
    public File getPackDirectory(Context context, String identifier) {
        try {
            // Both here and in deletePackFiles the pack folder is built from the app's private
            // files folder, so the isInsideFolder check guards the same root.
            File base = new File(context.getFilesDir().getAbsolutePath() + "/stickerpacks");
            File dir = new File(base, identifier);
            // The check comes before mkdirs so no folder is created outside stickerpacks.
            if (!isInsideFolder(base, dir)) {
                return null;
            }
            if (!dir.mkdirs()) {
                DebugLog.logVerbose("Directory not created");
            }
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Starts a fetch by list type without clearing items; remote lists continue after the last
     * pack already present. Type 8 loads personal local packs, 3 and 11 fetch remote lists with
     * the type strings "n" and "i", and any other type loads nothing here.
     */
    public final void loadItems() {

        // Adapter notifications during a layout pass make RecyclerView throw, so the call is
        // retried every 100 ms until the pass has ended.
        if (itemsRecycler != null && itemsRecycler.isComputingLayout()) {
            itemsRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StickerItemsFragment.this.loadItems();
                }
            }, 100L);
            return;
        }

        // The empty text is hidden before each load and is shown again only by the offline branch
        // below.
        if (emptyText != null) {
            emptyText.setVisibility(View.INVISIBLE);
        }

        switch (listType) {
            case 8:
                new LocalPacksLoadTask().execute(PackListType.PERSONAL);
                break;
            case 3:
                new RemotePacksFetchTask().execute("n");
                break;
            case 11:
                // Type 11 checks the network first; when offline it shows the no_internet text and
                // starts no task.
                if (!AppUtils.isNetworkAvailable()) {
                    scheduleProgressHide();
                    String noInternet = getStringSafe(R.string.no_internet);
                    if (emptyText != null) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(noInternet);
                        return;
                    }
                    return;
                }
                new RemotePacksFetchTask().execute("i");
                return;
        }
    }

    /**
     * Reloads after one second. When the RecyclerView is computing a layout at that moment,
     * refresh runs again and waits another second, and it does nothing when there is no view yet.
     */
    @Override
    public void refresh() {

        if (itemsRecycler != null) {
            itemsRecycler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (itemsRecycler.isComputingLayout()) {
                        refresh();
                        return;
                    }
                    StickerItemsFragment.this.loadItems();
                }
            }, 1000L);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FirebaseAnalytics.getInstance(getActivity());
    }

    /**
     * Checks loadingBar 100 ms later: with no rows it does nothing more, with rows and a visible
     * bar it hides the bar, and with rows and a hidden bar it checks again after another 100 ms.
     */
    public void scheduleProgressHide() {
        if (this.loadingBar != null) {
            this.loadingBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (StickerItemsFragment.this.items.size() > 0) {
                        if (StickerItemsFragment.this.loadingBar.getVisibility() == View.VISIBLE) {
                            StickerItemsFragment.this.loadingBar.setVisibility(View.GONE);
                        } else {
                            StickerItemsFragment.this.scheduleProgressHide();
                        }
                    }
                }
            }, 100);
        }
    }

    /**
     * Undoes the onResume registration for list type 5.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (listType == 5 && getActivity() != null) {
            getActivity().unregisterReceiver(downloadCompleteReceiver);
        }
    }


    /**
     * Loads the local packs of one PackListType in the background and hands the list to setItems.
     * A missing context or an exception gives null, which setItems treats as nothing to add after
     * it has removed any load-more row.
     */
    public class LocalPacksLoadTask extends AsyncTask<PackListType, Object, List<FeedItem>> {
        public LocalPacksLoadTask() {
        }

        @Override
        protected List<FeedItem> doInBackground(PackListType... params) {
            List<FeedItem> stickerPackList = null;
            Context context = StickerItemsFragment.this.getContext();
            if (context != null) {
                List<FeedItem> arrayList = new ArrayList<>();
                try {
                    // Each summary only supplies an identifier; the full pack is loaded again from
                    // that identifier before it becomes a row.
                    for (StickerPackSummary summary : StickerPackLoader.loadLocalPacks(StickerItemsFragment.this.getContext(), params[0])) {
                        arrayList.add(StickerPackLoader.loadPack(StickerItemsFragment.this.getContext(), summary.identifier));
                        // Non-personal lists are capped at 50 packs
                        if (params[0] == PackListType.NONPERSONAL && arrayList.size() >= 50) {
                            break;
                        }
                    }
                    return arrayList;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return stickerPackList;
        }


        /**
         * Runs on the main thread, where setItems may touch the adapter.
         */
        @Override
        protected void onPostExecute(List<FeedItem> result) {
            super.onPostExecute(result);
            StickerItemsFragment.this.setItems(result);
        }

    }


    /**
     * Started after a pack download to load the extracted pack, validate it and set its whitelist
     * flag. An exception becomes a pair holding the exception message and a null summary.
     */
    public class PackFetchTask extends AsyncTask<String, Object, Pair<String, StickerPackSummary> > {
        public Context context;

        public PackFetchTask(Context context) {
            this.context = context;
        }

        @Override
        protected Pair<String, StickerPackSummary> doInBackground(String... params) {
            Pair<String, StickerPackSummary> stringPackSummaryPair = null;

            try {
               if (this.context != null) {
                   // A null from loadPack gives a null result instead of a pair.
                   StickerPackSummary summary = StickerPackLoader.loadPack(this.context, params[0]);
                   if (summary == null) {
                       stringPackSummaryPair = null;
                   } else {
                       StickerPackLoader.validatePack(this.context, summary);
                       summary.setIsWhitelisted(PackInstallChecker.isWhitelisted(getContext(), summary.identifier));
                       stringPackSummaryPair = new Pair<String, StickerPackSummary>("could not fetch sticker packs", null);
                   }
               } else {
                   stringPackSummaryPair = new Pair<String, StickerPackSummary>("could not fetch sticker packs", null);
               }
            } catch (Exception e) {
                DebugLog.logVerbose("Error", e);
                stringPackSummaryPair = new Pair<String, StickerPackSummary>(e.getMessage(), null);
            }
            return stringPackSummaryPair;
        }

        @Override
        protected void onPostExecute(Pair<String, StickerPackSummary> pair) {
        }
    }


    /**
     * A new receiver is created on each start and registered with LocalBroadcastManager, so only
     * actions broadcast inside this app reach it. Types 7, 8 and 1 each add one list-specific
     * action, and every type listens for the ready, update and remove actions.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() == null) {
            return;
        }
        this.updatesReceiver = new ItemUpdateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        if (this.listType == 7) {
            intentFilter.addAction("ACTION_UPDATE_FAV_LIST_ITEM");
        }
        if (this.listType == 8) {
            intentFilter.addAction("ACTION_NEW_STICKERS_ADDED");
        }
        if (this.listType == 1) {
            intentFilter.addAction("ACTION_ITEMS_UPDATED");
        }
        intentFilter.addAction("ACTION_STICKERS_READY");
        intentFilter.addAction("ACTION_UPDATE_ITEM");
        intentFilter.addAction("ACTION_REMOVE_ITEM");
        intentFilter.addAction("ACTION_REMOVE_ITEM");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.updatesReceiver, intentFilter);
    }

    /**
     * Removes the receiver created in onStart before the fragment stops, so no update reaches a
     * stopped fragment.
     */
    @Override
    public void onStop() {
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.updatesReceiver);
        }
        super.onStop();
    }

    public BroadcastReceiver updatesReceiver;

    /**
     * The removal is announced with the old size before the list is cleared; with 12 rows the call
     * is (0, 12), and loadingBar is shown until scheduleProgressHide hides it.
     */
    private void clearItems() {
        this.adapter.notifyItemRangeRemoved(0, this.items.size());
        this.items.clear();
        if (this.loadingBar != null) {
            this.loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Status values set in this class are 4 while downloading, 2 after a download that succeeded,
     * 1 after one that failed, and 3 after the details screen returns something other than cancel.
     * Positions out of range or not holding a StickerPack are ignored.
     */
    public final void setPackStatus(int position, int status) {
        try {
            if (this.items.size() > 0) {
                if (position < this.items.size() && (this.items.get(position) instanceof StickerPack)) {
                    StickerPack pack = (StickerPack) this.items.get(position);
                    pack.pack_status = status;
                    this.items.set(position, pack);
                    // The pack is passed as the change payload so the adapter can rebind just that
                    // row.
                    this.adapter.notifyItemChanged(position, pack);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles taps on local StickerPackSummary rows: 13 opens the creation screen with the pack
     * identifier for editing, 33 asks before deleting, 34 opens the details screen, and other
     * codes do nothing.
     */
    public final void onStickerPackAction(int position, int action) {
        if (isActivityAlive()) {
            StickerPackSummary stickerPackSummary = (StickerPackSummary) this.items.get(position);
            switch (action) {
                case 13:
                    try {
                        Intent editIntent = new Intent(getContext(), StickerPackCreateActivity.class);
                        editIntent.putExtra("sticker_pack_id", stickerPackSummary.identifier);
                        launchIntent(editIntent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case 33:
                    try {
                        confirmDelete(position, stickerPackSummary.identifier);
                        return;
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                case 34:
                    try {
                        Intent intent = new Intent(getContext(), StickerPackDetailsActivity.class);
                        intent.putExtra("show_up_button", true);
                        intent.putExtra("sticker_pack_id", stickerPackSummary.identifier);
                        launchIntent(intent);
                        return;
                    } catch (Exception e22) {
                        e22.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        }
    }


    /**
     * Deletes the regular files directly inside the pack folder and then the folder itself. The
     * isInsideFolder check stops an identifier such as "../x" from deleting anything outside
     * stickerpacks, and a missing folder is skipped.
     */
    public final void deletePackFiles(String identifier) {
        try {
            if (getContext() == null) {
                return;
            }
            String packsPath = getContext().getFilesDir() + "/stickerpacks/";
            File file = new File(packsPath + identifier + "/");
            if (!isInsideFolder(new File(packsPath), file)) {
                return;
            }
            if (file.exists()) {
                for (File listFile : file.listFiles()) {
                    if (listFile.isFile()) {
                        listFile.delete();
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the test. For example, base
     * /files/stickerpacks and child /files/stickerpacks/../x gives /files/x, which fails. The
     * added separator keeps a sibling such as /files/stickerpacks2 and the base folder itself from
     * counting as inside.
     */
    private static boolean isInsideFolder(File base, File child) throws IOException {
        String basePath = base.getCanonicalPath();
        return child.getCanonicalPath().startsWith(basePath + File.separator);
    }

    /**
     * Chooses by pack_status: 1 starts a download for this row, 2 and 3 open the details screen,
     * and any other status, such as 4 during a download, ignores the tap.
     */
    public final void handlePackStatus(StickerPack pack, int index) {
        switch (pack.pack_status) {
            case 1:
                new PackDownloadTask(getContext(), index).execute(pack);
                DebugLog.logVerbose("identifier", pack.identifier);
                DebugLog.logVerbose("name", pack.name);
                return;
            case 2:
            case 3:
                this.pendingPackIndex = index;
                Intent intent = new Intent(getContext(), StickerPackDetailsActivity.class);
                intent.putExtra("show_up_button", true);
                intent.putExtra("sticker_pack_id", pack.identifier);
                // Opened for result, so onActivityResult gets WhatsApp's answer for this row.
                startActivityForResult(intent, 200);
                return;
            default:
        }
    }


    /**
     * Downloads one pack zip into a cache temp file, extracts it into the pack folder and checks
     * that the pack loads. A null result means success and any string is an error; onPreExecute
     * and onPostExecute update the row at position, the shared progress dialog and a wake lock.
     */
    public class PackDownloadTask extends AsyncTask<StickerPack, Integer, String> {
        public PowerManager.WakeLock wakeLock;
        public Context context;
        public int position = -1;
        public File downloadedFile = null;
        public String packId = null;

        public PackDownloadTask(Context context , int position) {
            this.context = context;
            this.position = position;
        }

        @Override
        protected String doInBackground(StickerPack... packs) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                packId = packs[0].identifier;
                URL url = new URL(packs[0].pack_url);

                DebugLog.logVerbose("Downloading", packs[0].pack_url);

                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // A non-200 answer ends the task with a message built from the status code and
                // reason, which onPostExecute treats as an error.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                }

                input = connection.getInputStream();

                File tempFile;
                if (context != null) {
                    try {
                        tempFile = File.createTempFile("pack", null, context.getCacheDir());
                    } catch (Exception e) {
                        tempFile = null;
                    }
                } else {
                    tempFile = null;
                }
                downloadedFile = tempFile;

                if (downloadedFile == null)
                    return null;

                DebugLog.logVerbose(downloadedFile.getAbsolutePath());

                output = new FileOutputStream(downloadedFile);

                // Progress is based on the pack's download_size rather than on the response. For
                // example, 500000 bytes read of 2000000 publishes 25; the long product total * 100
                // cannot overflow an int, and a size of 0 or less publishes no progress.
                long fileLength = packs[0].download_size;

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked between 4096-byte reads; the partial temp file is
                    // left in the cache folder.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    if (fileLength > 0) {
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                DebugLog.logVerbose("Error", e);
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }

            // A null folder means the identifier would resolve outside stickerpacks, so nothing is
            // extracted.
            File stickerPackDirectory = getPackDirectory(context, packs[0].identifier);

            if (stickerPackDirectory == null)
                return "Error ";

            // The temp zip is deleted right after extraction, so each download uses its own temp
            // file.
            new ZipExtractor(downloadedFile.getAbsolutePath() , stickerPackDirectory.getAbsolutePath()).extract();
            downloadedFile.delete();

            try {
                // A pack that cannot be loaded after extraction is reported as an error, which
                // puts the row back to status 1.
                if (StickerPackLoader.loadPack(context, packs[0].identifier) == null) {
                    DebugLog.logVerbose(packs[0].identifier, "Download Problem");
                    return "Error";
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            // The follow-up validation task is started from the background thread, and its result
            // does not decide this task's result.
            if (context != null)
                new PackFetchTask(context).execute(packs[0].identifier);

            return null;
        }

        /**
         * Runs on the main thread before the download. It takes a partial wake lock so the CPU
         * keeps running while the screen is off, marks the row as status 4, and shows the progress
         * dialog when the activity is alive.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            NoOpAdCallbacks.INSTANCE.onDismissed();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PackDownloadTask.class.getName());
            this.wakeLock.acquire();
            StickerItemsFragment.this.setPackStatus(this.position, 4);
            if (StickerItemsFragment.this.isActivityAlive()) {
                // The dialog and its two progress views are built once and kept in fragment
                // fields, so later downloads reuse the same dialog and only reset it to 0%.
                if (StickerItemsFragment.this.downloadDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StickerItemsFragment.this.getActivity());
                    View dialogView = StickerItemsFragment.this.getLayoutInflater().inflate(R.layout.dialog_download_progress, null);
                    StickerItemsFragment.this.downloadProgressText = dialogView.findViewById(R.id.progress_text);
                    StickerItemsFragment.this.downloadProgressBar = dialogView.findViewById(R.id.progress_bar);
                    builder.setView(dialogView);
                    if (StickerItemsFragment.this.downloadProgressBar != null) {
                        StickerItemsFragment.this.downloadProgressBar.setProgress(0);
                    }
                    if (StickerItemsFragment.this.downloadProgressText != null) {
                        StickerItemsFragment.this.downloadProgressText.setText("0%");
                    }
                    StickerItemsFragment.this.downloadDialog = builder.create();
                }
                if (StickerItemsFragment.this.downloadProgressBar != null) {
                    StickerItemsFragment.this.downloadProgressBar.setProgress(0);
                }
                if (StickerItemsFragment.this.downloadProgressText != null) {
                    StickerItemsFragment.this.downloadProgressText.setText("0%");
                }
                StickerItemsFragment.this.downloadDialog.show();
            }
            NoOpAdCallbacks.INSTANCE.onDismissed();
        }

        /**
         * Receives the percent from publishProgress on the main thread and writes it to the shared
         * dialog views.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (StickerItemsFragment.this.downloadProgressBar != null) {
                StickerItemsFragment.this.downloadProgressBar.setProgress(progress[0]);
                StickerItemsFragment.this.downloadProgressText.setText(progress[0] + "%");
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The wake lock is released whether or not the activity is still alive.
            this.wakeLock.release();
            if (StickerItemsFragment.this.isActivityAlive()) {
                if (StickerItemsFragment.this.downloadDialog != null) {
                    StickerItemsFragment.this.downloadDialog.dismiss();
                }
                if (result != null) {
                    DebugLog.logVerbose("Download error: " + result);
                }
                // The row becomes ready (2) and the details screen opens only after a download
                // that succeeded; a failed one goes back to 1, so a tap downloads it again.
                StickerItemsFragment.this.setPackStatus(this.position, result == null ? 2 : 1);
                // packId is set at the start of doInBackground, so it is null only when the task
                // failed before that point.
                if (packId != null && result == null) {
                    Intent intent = new Intent(getContext(), StickerPackDetailsActivity.class);
                    intent.putExtra("show_up_button", true);
                    intent.putExtra("sticker_pack_id", packId);
                    // Opened for result, as from handlePackStatus, so WhatsApp's answer reaches this row.
                    StickerItemsFragment.this.pendingPackIndex = this.position;
                    StickerItemsFragment.this.startActivityForResult(intent, 200);
                }
            }
        }
    }


    /**
     * Shared by every PackDownloadTask of this fragment; created on the first download and
     * dismissed, not discarded, after each one.
     */
    public AlertDialog downloadDialog;

    public TextView downloadProgressText = null;

    public ProgressBar downloadProgressBar = null;


    /**
     * Fetches one page of remote packs for the type in params[0] and parses it into rows; any
     * exception gives null. The page starts after the identifier of the last StickerPack in items,
     * or "0" when there is none.
     */
    public class RemotePacksFetchTask extends AsyncTask<String, Object, List<FeedItem>> {
        public RemotePacksFetchTask() {
        }

        @Override
        protected List<FeedItem> doInBackground(String... params) {
            List<FeedItem> list = null;

            StickerPack stickerPack = null;

            try {

                String identifier = "0";

                // Page after the last sticker pack already in the list
                if (StickerItemsFragment.this.items.size() > 0) {
                    // Walks backward from the last row, so trailing load-more or other non-pack
                    // rows are skipped.
                    for (int index = StickerItemsFragment.this.items.size(); --index >= 0; ) {
                        if ((StickerItemsFragment.this.items.get(index) instanceof StickerPack)) {
                            stickerPack = (StickerPack) StickerItemsFragment.this.items.get(index);
                            break;
                        }
                    }
                    if (stickerPack != null && (stickerPack instanceof StickerPack)) {
                        identifier = stickerPack.identifier;
                        DebugLog.logVerbose("Get More", identifier);
                    }
                }

                // For example, with type "n", last pack "abc" and the language "en", the URL ends
                // in getList?type=n&id=abc&l=en.
                String url = stickersServer + "getList?type=" + params[0] + "&id=" + identifier;

                try {
                    url += ("&l=" + Locale.getDefault().getLanguage());
                } catch (Exception ee) {
                    ee.printStackTrace();
                }

                List<FeedItem> arrayList = new ArrayList<>();

                arrayList.addAll(StickerPackLoader.parsePackList(HttpFetcher.fetch(url)));

                return arrayList;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        /**
         * Adds the header row with the stickers title, text and a help link only when the list is
         * still empty, at index 0 so it comes before the packs. An empty but non-null result still
         * gets the header, and setItems then adds that one row.
         */
        @Override
        protected void onPostExecute(List<FeedItem> result) {
            super.onPostExecute(result);
            if (StickerItemsFragment.this.items.isEmpty() && result != null) {
                result.add(0, new HeaderItem(getStringSafe(R.string.stickers_title), getStringSafe(R.string.stickers_text), "https://faq.whatsapp.com/en/android/26000227/?category=5245251&lang=ar"));
            }
            StickerItemsFragment.this.setItems(result);
        }
    }


    /**
     * Handles DownloadManager completions while list type 5 is resumed. The download's description
     * column decides the outcome: the pick text returns the local file URI as the activity result
     * and closes the activity, the share text opens a share chooser for the file as image/gif, and
     * any other text does nothing.
     */
    public BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            Cursor cursor = ((DownloadManager) StickerItemsFragment.this.getActivity().getSystemService(Context.DOWNLOAD_SERVICE))
                    .query(new DownloadManager.Query().setFilterById(downloadId));
            // When the query finds no row for the id, nothing happens apart from closing the
            // cursor.
            if (cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String action = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                DebugLog.logVerbose("Action", action);
                if (action.equals(StickerItemsFragment.this.getStringSafe(R.string.pick))) {
                    if (StickerItemsFragment.this.isActivityAlive()) {
                        Intent data = new Intent();
                        data.setData(Uri.parse(path));
                        StickerItemsFragment.this.getActivity().setResult(Activity.RESULT_OK, data);
                        StickerItemsFragment.this.getActivity().finish();
                    }
                } else {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The local file URI is turned back into a File and exposed through the app's
                    // FileProvider authority, so the receiving app gets a content URI instead of a
                    // file path.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(StickerItemsFragment.this.getContext(), "com.lornerex.images.provider", new File(Uri.parse(path).getPath())));
                    share.setType("image/gif");
                    if (action.equals(StickerItemsFragment.this.getStringSafe(R.string.share))) {
                        try {
                            StickerItemsFragment.this.launchIntent(Intent.createChooser(share, "مشاركة بواسطة"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            cursor.close();
        }
    };

    /**
     * Merges a loaded batch into items. It first removes the last LoadMoreItem, even when the
     * batch is null, then drops a null batch, hides loadingBar for an empty one, and otherwise
     * appends the batch plus a new load-more row where allowed. Nothing happens at all while the
     * activity is not alive.
     */
    public void setItems(List<FeedItem> addedItems) {
        boolean canHaveMore = true;
        if (isActivityAlive()) {
            int i = this.items.size();
            while (true) {
                i--;
                if (i < 0) {
                    break;
                }
                if (this.items.get(i) instanceof LoadMoreItem) {
                    this.items.remove(i);
                    this.adapter.notifyItemRemoved(i);
                    break;
                }
            }
            if (addedItems == null) {
                return;
            }
            // An empty batch ends paging for this list, since no new load-more row is added;
            // loadingBar is hidden after 100 ms.
            if (addedItems.size() == 0) {
                if (this.loadingBar != null) {
                    this.loadingBar.postDelayed(new HideLoadingRunnable(this), 100);
                }
                return;
            }
            // For example, list type 11 with 10 rows ending in a load-more row and 5 new rows:
            // removing the old row leaves 9, the batch grows to 6, and the insert call is (9, 6).
            i = this.listType;
            // These list types get no load-more row
            if (i == 1 || i == 3 || i == 12 || i == 13 || i == 7 || i == 8 || i == 9 || i == 10) {
                canHaveMore = false;
            }
            if (canHaveMore) {
                addedItems.add(new LoadMoreItem());
            }
            int oldSize = this.items.size();
            this.items.addAll(addedItems);
            // The second argument is the number of rows added. For example, with 10 old rows and
            // 5 new ones the call is (10, 5).
            this.adapter.notifyItemRangeInserted(oldSize, StickerItemsFragment.this.items.size() - oldSize);
            DebugLog.logVerbose("setItems", "Finish");
            // The progress check and the loadingMore reset both run after the rows are in place,
            // so the adapter can ask for the next page only after this batch is shown.
            scheduleProgressHide();
            this.handler.removeCallbacks(this.adapterResetTask);
            this.handler.postDelayed(this.adapterResetTask, 1500);
        }
    }

    /**
     * Ignores position -1, and when the hosts check reports blocking it shows the adblocker toast
     * and stops. Otherwise it records position, action and extra as the pending action without
     * acting on it now; onResume passes them back here.
     */
    @Override
    public void onItemActionWithExtra(int position, int action, String extra) {

        if (position == -1) {
            return;
        }
        try {
            if (AppUtils.isHostsBlocked(true)) {
                if (isActivityAlive()) {
                    ToastHelper.showToast(getStringSafe(R.string.adblocker_enabled), Toast.LENGTH_LONG);
                }
                return;
            }
            this.pendingExtra = extra;
            this.pendingAction = action;
            this.pendingPosition = position;

            if (pendingPosition >= items.size()) {
                return;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Entry point for row taps. Promo rows are handled at once; for other rows the tap is recorded
     * and a full-screen ad is tried. When the ad shows, the recorded tap waits for onResume;
     * otherwise pendingPosition is reset to -1 and the tap goes to the handler for its row class.
     */
    @Override
    public void onItemAction(int position, int action) {

        if (position == -1) {
            return;
        }
        boolean showed = false;
        try {
            if (AppUtils.isHostsBlocked(true)) {
                if (isActivityAlive()) {
                    ToastHelper.showToast(getStringSafe(R.string.adblocker_enabled), Toast.LENGTH_LONG);
                }
                return;
            }
            // Promo rows skip the ad and the pending fields entirely.
            if ((this.items.get(position) instanceof PromoItem)) {
                onPromoAction(position, action);
                return;
            }
            this.pendingAction = action;
            this.pendingPosition = position;
            try {
                if (getActivity() != null && isAdded()) {
                    // The ad is tried only while the fragment is added to a live host activity; an
                    // exception there counts as not shown, so the tap runs at once.
                    showed = FullAdManager.INSTANCE.tryShow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (showed) {
                return;
            }
            this.pendingPosition = -1;
            // The row count may have changed since the tap was recorded, so the position is
            // checked again before dispatch.
            if (position >= this.items.size()) {
                return;
            }

            if ((this.items.get(position) instanceof StickerPack)) {
                onPackAction(position, action);
                return;
            }
            if ((this.items.get(position) instanceof StickerPackSummary)) {
                onStickerPackAction(position, action);
                return;
            }
            // A header row with action 1 opens its action URL in an outside viewer, in a new task
            // with CLEAR_TOP set; other actions on a header do nothing.
            if ((this.items.get(position) instanceof HeaderItem) && action == 1) {
                String url = ((HeaderItem) this.items.get(position)).action;
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    viewIntent.setData(Uri.parse(url));
                    getActivity().getPackageManager().queryIntentActivities(viewIntent, 0).iterator();
                    viewIntent.setData(Uri.parse(url));
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent(viewIntent);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Negative indexes, such as a -1 position, are ignored.
     */
    public final void removeItemAt(int index) {
        if (index >= 0) {
            this.items.remove(index);
            this.adapter.notifyItemRemoved(index);
        }
    }

    /**
     * Shows a yes/no dialog that names the pack identifier. Yes deletes the pack folder and then
     * removes the row at the position captured when the dialog was built; no only closes the
     * dialog.
     */
    public final void confirmDelete(int listPosition, String identifier) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Theme_ThemeDark_Dialog_Alert);
        builder.setIcon(VectorDrawableCompat.create(getResources(), R.drawable.trash_can, getContext().getTheme()));
        builder.setTitle(R.string.action_delete);
        builder.setMessage(String.format(getStringSafe(R.string.delete_confirm), identifier));
        builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StickerItemsFragment.this.deletePackFiles(identifier);
                StickerItemsFragment.this.removeItemAt(listPosition);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 200 is the result of the pack details screen. Result 0 means cancelled: a
        // validation error is shown only when DEV_MODE is set, and without data a not-added
        // dialog appears. Any other result marks the remembered row as status 3.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // The remembered row is forgotten on cancel, so a later result cannot mark it.
                pendingPackIndex = -1;
                if (data != null) {
                    String validationError = data.getStringExtra("validation_error");
                    if (validationError != null && AppConstants.DEV_MODE) {
                        DebugLog.logVerbose(validationError);
                        ToastHelper.showToast(validationError, Toast.LENGTH_LONG);
                        DialogFragment validationDialog = ValidationDialogs.ValidationDialogFactory.newInstance(R.string.title_validation_error, validationError);
                        // The validation dialog is shown through the host activity's support
                        // fragment manager with the tag "validation error".
                        FragmentActivity activity = this.getActivity();
                        validationDialog.show(activity.getSupportFragmentManager(), "validation error");
                    }
                } else if (isActivityAlive()) {
                    new DialogFragments.NotAddedDialog().show(getActivity().getSupportFragmentManager(), "sticker_pack_not_added");
                }
            } else {
                // The row marked is the one stored by handlePackStatus or by a finished download,
                // and it is reset to -1 only after a StickerPack row was marked.
                int i = this.pendingPackIndex;
                try {
                    if ((this.items.get(i) instanceof StickerPack)) {
                        setPackStatus(i, 3);
                        pendingPackIndex = -1;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Every screen this fragment opens, except the pack details opened for a result, passes
     * through here, so the app's post-launch hook runs after each launch.
     */
    public void launchIntent(Intent intent) {
        // startActivity is called with no options bundle, and the post-launch hook runs only while
        // the host is still alive.
        startActivity(intent, null);
        if (isActivityAlive()) {
            StartupActivity.afterLaunchFrom(getActivity());
        }
    }

    /**
     * Replaces any items already in the menu with the empty menu; setHasOptionsMenu in onCreate is
     * what makes this callback run.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_empty, menu);
    }

    /**
     * For request code 1, an empty result or a refusal of either of the first two permissions
     * shows the permission_error toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
            ToastHelper.showToast(getStringSafe(R.string.permission_error), Toast.LENGTH_LONG);
        }
    }

    /**
     * False when the fragment has no activity or context, or when that context, cast to Activity,
     * is finishing. The rest of the class checks it before touching resources, dialogs or the host
     * activity.
     */
    public final boolean isActivityAlive() {
        return (getActivity() == null || getContext() == null || ((Activity) getContext()).isFinishing()) ? false : true;
    }
}
