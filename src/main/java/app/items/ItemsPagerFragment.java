/*
 * Shows a horizontal, one-item-per-page list of feed items whose source depends on a list type
 * read from the arguments. Sources are the local link repository, Firestore collections or a
 * Flickr photoset, and each tap on a card is dispatched to a share, save, favourite, pick,
 * navigation or comment handler. onCreate builds the adapter and either takes the passed photos or
 * calls loadItems, and onCreateView binds that adapter and scrolls to the requested image. Loads
 * that succeed pass their batch to addItems, which drops old load-more footers, appends the batch
 * with optional ad rows and a footer, and notifies the adapter. A tap may first show a full-screen
 * ad; it is then kept in the pending fields and replayed from onResume. Broadcast receivers are
 * registered and unregistered in matching lifecycle pairs.
 */
package app.items;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.lornerex.images.CommentsActivity;
import com.lornerex.images.R;
import com.lornerex.images.StartupActivity;
import com.crashlytics.android.Crashlytics;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import app.callback.ItemActionListener;
import app.callback.Refreshable;
import app.core.AppConstants;
import app.core.db.LinkRepository;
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
import app.core.model.PostItem;
import app.core.model.PromoItem;
import app.core.model.TitleDescription;
import app.core.net.HttpFetcher;
import app.core.util.AnalyticsTracker;
import app.core.util.AppUtils;
import app.core.util.DebugLog;
import app.core.util.ProfilePrefs;
import app.core.util.ShareHelper;
import app.core.util.ToastHelper;
import app.ads.FullAdManager;
import app.ads.NativeAdManager;
import app.feed.adapter.FeedAdapter;
import app.feed.adapter.TopicFeedAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ItemActionListener for card taps and Refreshable for load-more requests;
 * createAdapter sets this instance as both the adapter's click listener and its load-more
 * listener.
 */
public class ItemsPagerFragment extends Fragment implements ItemActionListener, Refreshable {

    public TextView emptyText;
    /**
     * Flickr page to fetch next for list 10. 0 means the page count is not known yet; fetchPhotos
     * then reads it and counts down from the last page.
     */
    public int currentPage;
    /**
     * "0" means no target image; any other value makes onCreateView scroll to the photo with this
     * id.
     */
    public String imageId = "0";
    /**
     * Category or album id for lists 4, 8 and 10; list 12 uses it as the id of the image whose
     * comments are loaded.
     */
    public String categoryId;

    public ProgressBar loadingBar;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Backing list for the adapter, mixing photos, headers, ads, footers and other FeedItem kinds.
     * Every change made here is followed by the matching notify call so the RecyclerView stays in
     * step with it.
     */
    public List<FeedItem> items = new ArrayList<>();
    public RecyclerView.Adapter itemAdapter;
    public BroadcastReceiver updateReceiver;
    /**
     * Read from the list_type argument, and 0 when that key is absent. It chooses the source in
     * loadItems, whether addItems appends a footer or ad rows, and which receivers the lifecycle
     * methods register.
     */
    public int listType;
    public RecyclerView recyclerView;
    public FirebaseAnalytics analytics;
    /**
     * Passed to FlickrLoadTask, which stores it as each photo's category title.
     */
    public String listTitle;

    public ItemsPagerFragment() {
    }

    /**
     * Only a negative position, such as NO_POSITION, is filtered out, so callers must pass an
     * index that is inside items.
     */
    public final void removeItemAt(int position) {
        if (position >= 0) {
            items.remove(position);
            itemAdapter.notifyItemRemoved(position);
        }
    }

    /**
     * Handles taps on the promo card. Codes 26, 27 and 28 push the show_support_us date 300, 7 and
     * 3 days ahead, log impressions 1, 2 and 3, and keep the card. Codes 22, 29 and 30 remove the
     * card first; then 22 opens the market details page and 30 opens the startup screen's contact
     * dialog.
     */
    public final void handleAction(final int position, int action) {
        switch (action) {
            case 22:
                items.remove(position);
                itemAdapter.notifyItemRemoved(position);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    // startActivity throws when no installed app handles the market scheme; the
                    // catch keeps that from ending the tap with a crash.
                    marketIntent.setData(Uri.parse("market://details?id=com.lornerex.images"));
                    startActivity(marketIntent, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 26:
                // loadItems for list 2 only puts the card at the top while millisSince for this
                // key is not negative, so each of these answers holds the card back for its number
                // of days.
                AppUtils.saveDateAfterDays("show_support_us", 300);
                LinkRepository.logImpressions(1);

                break;
            case 27:
                AppUtils.saveDateAfterDays("show_support_us", 7);
                LinkRepository.logImpressions(2);

                break;
            case 28:
                AppUtils.saveDateAfterDays("show_support_us", 3);
                LinkRepository.logImpressions(3);

                break;
            case 29:
                items.remove(position);
                itemAdapter.notifyItemRemoved(position);

                break;
            case 30:
                items.remove(position);
                itemAdapter.notifyItemRemoved(position);
                // The cast assumes the host is StartupActivity; the null check only covers a
                // detached fragment.
                if (getActivity() != null) {
                    ((StartupActivity) getActivity()).showContactDialog();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns an empty string when the fragment is detached or its activity is finishing. Late
     * callbacks can then build messages without calling getResources on a detached fragment, which
     * would throw.
     */
    public final String getStringSafe(int strId) {
        if (isActivityAlive()) {
            return getResources().getString(strId);
        }
        return "";
    }

    /**
     * Handles taps on comment rows; the cast needs a Comment at position, which onItemAction
     * checks before calling. Codes 33 and 14 ask for confirmation before handing the comment and
     * its position to DeleteCommentListener or ReportCommentListener. Code 7 counts a like with no
     * dialog, and any other code does nothing.
     */
    public final void showConfirmDialog(final int position, int action) {
        final Comment comment = (Comment) items.get(position);
        switch (action) {

            case 33:
                // getContext() must be non-null here, since both the theme and the icon are taken
                // from it.
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(getContext(), R.style.Theme_ThemeDark_Dialog_Alert);
                VectorDrawableCompat deleteIcon = VectorDrawableCompat.create(getResources(), R.drawable.trash_can, getContext().getTheme());
                // dialog icon
                deleteBuilder.setIcon(deleteIcon);
                deleteBuilder.setTitle(R.string.action_delete);
                // dialog message
                deleteBuilder.setMessage(String.format(getStringSafe(R.string.delete_confirm), comment.item_text));
                deleteBuilder.setNegativeButton(R.string.dialog_no, new CancelClickListener(this));
                deleteBuilder.setPositiveButton(getString(R.string.dialog_yes),
                        new DeleteCommentListener(this, comment, position));
                Typeface deleteFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/1_roman.ttf");
                AlertDialog deleteDialog = deleteBuilder.create();
                // The button can only be styled after show(), because AlertDialog.getButton
                // returns null until the dialog has been shown.
                deleteDialog.show();
                deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(deleteFont);
                break;
            case 7:
                // A like counts on the row at once and in the comment's document.
                comment.likes++;
                CommentsActivity.getCommentsRef().document(comment.item_id).update("likes", comment.likes);
                break;
            case 14:
                AlertDialog.Builder reportBuilder = new AlertDialog.Builder(getContext(), R.style.Theme_ThemeDark_Dialog_Alert);
                VectorDrawableCompat reportIcon = VectorDrawableCompat.create(getResources(), R.drawable.alert_octagon, getContext().getTheme());
                reportBuilder.setIcon(reportIcon);
                reportBuilder.setTitle(R.string.action_report);
                reportBuilder.setMessage(String.format(getStringSafe(R.string.report_confirm), comment.item_text));
                reportBuilder.setNegativeButton(R.string.dialog_no, new CancelClickListener(this));
                reportBuilder.setPositiveButton(getString(R.string.dialog_yes),
                        new ReportCommentListener(this, comment, position));
                Typeface reportFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/1_roman.ttf");
                AlertDialog reportDialog = reportBuilder.create();
                reportDialog.show();
                reportDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(reportFont);
                break;

        }

    }

    @Override
    public void onItemActionWithExtra(int position, int action, String message) {
        // A tap resolved to NO_POSITION, such as one on a row being removed, is dropped before
        // anything is stored.
        if (position == RecyclerView.NO_POSITION) return;
        try {
            // When the hosts check reports blocking, only a toast is shown; the action is not
            // stored, so nothing is replayed later either.
            if (AppUtils.isHostsBlocked(true)) {
                if (isActivityAlive()) {
                    ToastHelper.showToast(getStringSafe(R.string.adblocker_enabled), 1);
                }

                return;
            }

            // Recorded before the ad check so the action, along with its message, can be replayed
            // from onResume once the ad closes.
            pendingExtra = message;
            pendingAction = action;
            pendingPosition = position;


            if (tryShowInterstitial()) {
                return;
            }
            // No ad is shown: pendingPosition is reset so onResume does not replay this action.
            pendingPosition = RecyclerView.NO_POSITION;
            // A position left stale by earlier removals is dropped here. Only Photo items are
            // handled by this entry point, and any other type is ignored.
            if (position >= items.size()) return;
            if (items.get(position) instanceof Photo) {
                onImageAction(position, action, message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs a Photo action. Crash keys are set, ItemActionTask logs analytics in the background,
     * and then the switch carries out the action. Actions that write or share files need both
     * storage permissions. Without them, request code 1 is sent and the action is not run again
     * after the grant, so the user has to tap once more.
     */
    public void onImageAction(final int position, final int action, final String message) {
        if (!isActivityAlive()) {
            return;
        }
        final Photo item = (Photo) items.get(position);
        // Crash reports then carry the last item, list and action, so a failure in the switch
        // below can be traced back to the tap.
        Crashlytics.setString("last_item", item.id);
        Crashlytics.setString("list_type", AppUtils.categoryName(listType));
        Crashlytics.setString("last_action", AppUtils.actionName(action));
        DebugLog.logVerbose(item.url);
        try {

            // ItemActionTask only logs, and only for some codes outside list 10. It does not wait
            // for or gate the switch below.
            new ItemActionTask().execute(item, action);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        switch (action) {
            case 20:
                // Saving needs both permissions and a network connection, since the image is
                // fetched from its url.
                if (hasStoragePermission()) {
                    if (AppUtils.isNetworkAvailable()) {
                        ShareHelper.saveRemoteImage(item, getContext());
                    } else {
                        ToastHelper.showToast(getStringSafe(R.string.no_internet), 1);
                    }

                } else {
                    try {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                break;

            case 24:

                // Opening the photo's own category from inside that category list only shows a
                // toast with the category title, and in list 10 this tap does nothing.
                if (listType == 4 && categoryId.equals(item.cat_id)) {
                    ToastHelper.showToast("أنت في قائمة " + item.cat_title, 1);
                    break;
                }
                if (listType == 10) {
                    break;
                }
                // Pushes a category list (type 4) for the photo's category onto main_content,
                // leaving this pager on the back stack beneath it.
                Fragment frag = new ItemsPagerFragment();
                Bundle args = new Bundle();
                args.putInt("list_type", 4);
                args.putString("cat_id", item.cat_id);
                frag.setArguments(args);
                Bundle bundle = new Bundle();
                bundle.putString("item_id", item.cat_id);
                analytics.logEvent("view_item", bundle);

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                ft.add(R.id.main_content, frag, AppUtils.getFragmentTag());
                ft.addToBackStack(null);
                // commitAllowingStateLoss lets the transaction run even after the activity has
                // saved its state; if the activity is then recreated, this transaction may not be
                // restored.
                ft.commitAllowingStateLoss();


                break;

            case 7:
            case 8:
            case 17:
                // Codes 7, 8 and 17 all toggle the favourite flag and store it as 1 or 0. In the
                // favourite photos list (type 8) the card is removed; in any other list the row is
                // rebound with the item as the change payload.
                item.isFav = !item.isFav;
                LinkRepository.setFavorite(item.id, item.isFav ? 1 : 0);
                LinkRepository.updateUses(item);
                if (listType == 8) {
                    DebugLog.logVerbose("pre notifyItemRemoved");
                    items.remove(position);
                    itemAdapter.notifyItemRemoved(position);
                    DebugLog.logVerbose("after notifyItemRemoved");
                } else {
                    DebugLog.logVerbose("pre notifyItemChanged");

                    itemAdapter.notifyItemChanged(position, item);
                    DebugLog.logVerbose("after notifyItemChanged");
                }
                // The broadcast carries the photo's category id. A type 7 list includes this
                // action in its receiver filter (onStart), so it hears which category changed.
                Intent intent = new Intent();
                intent.setAction("ACTION_UPDATE_FAV_LIST_ITEM");
                intent.putExtra("ID", item.cat_id);


                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                break;

            case 4:
                if (hasStoragePermission()) {
                    // Codes 4, 6 and 25 differ only in the package name passed to
                    // shareRemoteImage; all three need the storage permissions first.
                    ShareHelper.shareRemoteImage(item, "com.whatsapp", getContext());
                } else {
                    try {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

            case 6:
                if (hasStoragePermission()) {
                    ShareHelper.shareRemoteImage(item, "com.facebook.katana", getContext());
                } else {
                    try {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

            // Picking hands an image back to the activity that started this one and runs in two
            // passes. The first pass, with an empty message, writes the bitmap to a file and calls
            // onImageAction again with that path. The second pass returns the file as the result
            // and finishes the activity.
            case 19:
                if (hasStoragePermission()) {
                    if (message.isEmpty()) {
                        // The actions sheet sends no file: the picture is fetched and written to the
                        // app's folder, as a picked GIF is, and then picked with its path.
                        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(item.url), getContext()).subscribe(new BaseBitmapDataSubscriber() {
                            @Override
                            public void onNewResultImpl(Bitmap bitmap) {
                                // A random int from SecureRandom names the file, so repeated picks
                                // go to different paths in the folder named by the directory_name
                                // setting.
                                File file = new File(AppUtils.buildImagePath(new SecureRandom().nextInt(),
                                        AppUtils.getString("directory_name", getStringSafe(R.string.app_name)), ".jpg"));
                                try (FileOutputStream out = new FileOutputStream(file)) {
                                    // Quality 100 is the highest JPEG quality, so the saved copy
                                    // is as close to the decoded bitmap as that format allows.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    onImageAction(position, action, file.getPath());
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // A failed fetch is dropped without a toast, and the pick is not
                            // completed.
                            @Override
                            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                            }
                        }, UiThreadImmediateExecutorService.getInstance());
                    } else if (isActivityAlive()) {
                        Intent res = new Intent();
                        res.setData(Uri.fromFile(new File(message)));
                        DebugLog.logVerbose(message);
                        getActivity().setResult(Activity.RESULT_OK, res);
                        getActivity().finish();
                    }
                } else {
                    try {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case 25:
                if (hasStoragePermission()) {
                    ShareHelper.shareRemoteImage(item, "com.facebook.orca", getContext());
                } else {
                    try {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

            case 16:

                // Opens the comment screen for this photo, passing its id as the id extra.
                Intent commentsIntent = new Intent(getActivity(), CommentsActivity.class);

                commentsIntent.putExtra("id", item.id);
                startActivity(commentsIntent, null);
                break;

            case 2:
                if (hasStoragePermission()) {
                    if (AppUtils.isNetworkAvailable()) {
                        ShareHelper.shareRemoteImage(item, "", getContext());
                    } else {
                        ToastHelper.showToast(getStringSafe(R.string.no_internet), 1);
                    }
                } else {
                    try {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                break;
            case 35:
                // Set as goes through the gallery as a share does, so it needs the same permission.
                if (hasStoragePermission()) {
                    ShareHelper.setRemoteImageAs(item, getContext());
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
                break;
            // This code closes the pager through the activity's back handling; onItemAction also
            // skips the ad check for it.
            case 36:
                if (getActivity() != null) {
                    getActivity().onBackPressed();

                }
                break;
        }
    }

    /**
     * Runs a GiphyImage action. Every tap is logged as USE_GIF, and then codes 2, 19 and 20 start
     * a download whose description tells downloadReceiver what to do once it completes. Codes 2
     * and 20 check the network first while 19 does not; 2 and 19 show the share wait toast, and 20
     * shows the save one.
     */
    public final void onGifAction(int position, int action) {
        if (!isActivityAlive()) {
            return;
        }
        final GiphyImage item = (GiphyImage) items.get(position);

        if (item != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("item_id", item.id);

                analytics.logEvent("USE_GIF", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        switch (action) {
            case 2:
                if (hasStoragePermission()) {
                    ToastHelper.showToast(getStringSafe(R.string.please_wait_share), 2);

                    if (AppUtils.isNetworkAvailable()) {

                        downloadOrShareGif(item, action);
                    } else {
                        ToastHelper.showToast(getStringSafe(R.string.no_internet), 1);
                    }
                } else {
                    try {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

            case 19:
                if (hasStoragePermission()) {
                    ToastHelper.showToast(getStringSafe(R.string.please_wait_share), 2);

                    downloadOrShareGif(item, action);
                } else {
                    try {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

            case 20:
                if (hasStoragePermission()) {
                    if (AppUtils.isNetworkAvailable()) {
                        ToastHelper.showAlertToast(getStringSafe(R.string.please_wait_save), 2);

                        downloadOrShareGif(item, action);
                    } else {
                        ToastHelper.showToast(getStringSafe(R.string.no_internet), 1);
                    }
                } else {
                    try {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

        }
    }

    /**
     * Runs before onCreateView, so items and itemAdapter exist by the time the view binds the
     * adapter. createAdapter is only called inside the arguments branch, so callers must always
     * supply arguments, as newInstance does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHasOptionsMenu(true);

        // Passed photos go through addItems rather than straight into items, so they also get
        // their title copied and, where the list type allows it, a footer and ad rows.
        final List<FeedItem> srcItems = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            listType = bundle.getInt("list_type");

            if (bundle.containsKey("cat_id")) {
                categoryId = bundle.getString("cat_id");
            }

            if (bundle.containsKey("image_id")) {
                this.imageId = bundle.getString("image_id");
            }

            if (bundle.containsKey("list_title")) {
                this.listTitle = bundle.getString("list_title");
            }
            if (bundle.containsKey("position")) {
                bundle.getInt("position");
            }

            itemAdapter = createAdapter();
            if (bundle.containsKey("items")) {
                // The items extra is read as a parcelled Photo list, and each entry is taken over
                // in the order given.
                ArrayList<Photo> items = bundle.getParcelableArrayList("items");
                DebugLog.logVerbose("Pager Items", items.size());
                for (Photo photo : items) {
                    srcItems.add(photo);
                }
            }
        }


        // With photos passed in, no load is started here; otherwise loadItems fetches the first
        // batch for listType.
        if (!srcItems.isEmpty()) {
            addItems(srcItems);
        } else {
            loadItems();
        }
    }

    /**
     * The pager's adapter; the list screen (ItemsFragment) puts its own in place.
     */
    public RecyclerView.Adapter createAdapter() {
        TopicFeedAdapter adapter = new TopicFeedAdapter(items, getContext(), AppUtils.getFragmentTag());

        // This fragment serves as both the tap listener and the load-more listener, so card taps
        // arrive in onItemAction.
        adapter.itemClickListener = this;
        adapter.loadMoreListener = this;
        return adapter;
    }

    /**
     * Creates a list of the given type; catId and the title go in the arguments bundle read in onCreate.
     */
    public static ItemsPagerFragment newInstance(int listType, String catId, String listTitle) {
        ItemsPagerFragment itemsFragment = new ItemsPagerFragment();
        Bundle args = new Bundle();
        args.putInt("list_type", listType);
        args.putString("cat_id", catId);
        args.putString("list_title", listTitle);

        itemsFragment.setArguments(args);
        return itemsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_pager_items, container, false);

        recyclerView = root.findViewById(R.id.items_list);
        loadingBar = root.findViewById(R.id.loading_item);
        emptyText = root.findViewById(R.id.items_text);
        // A view cache size of 0 keeps no bound views in reserve, so every page coming back into
        // view goes through the adapter's bind again.
        recyclerView.setItemViewCacheSize(0);
        Context context = getActivity();

        // A horizontal layout together with PagerSnapHelper makes the list move one item at a
        // time, settling on the item nearest the centre after a fling.
        RecyclerView.LayoutManager layoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(layoutManager);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(itemAdapter);

        swipeRefresh = root.findViewById(R.id.swipeContainer);

        // Pull-to-refresh is turned off for the pager.
        swipeRefresh.setEnabled(false);
        hideLoadingWhenReady();

        AnalyticsTracker.trackScreen("Pager "+AppUtils.categoryName(listType));

        try {


            // Scrolls to the photo whose id came as image_id, comparing only Photo items; with no
            // match, the pager stays at position 0. Only items already present are searched, such
            // as those passed in the arguments, and lists that load later are not searched again.
            if (!this.imageId.equals("0")) {

                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof Photo) {
                        if (((Photo) items.get(i)).id.equals(this.imageId)) {

                            recyclerView.scrollToPosition(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return root;
    }

    /**
     * Scans from the end so ads, footers and headers after the last photo are skipped. Returns
     * null when no Photo is present, and loadItems treats that as the first page ("0").
     */
    public final FeedItem findLastImageItem() {

        for (int i = items.size() - 1; i >= 0; i--) {

            if (items.get(i) instanceof Photo) {
                return items.get(i);
            }
        }

        return null;
    }

    /**
     * Fetches the next batch for listType and hands it to addItems, directly for local lists and
     * from listeners or tasks for network lists. Lists 4, 5, 8, 11 and 15 look up what is already
     * loaded and ask for what follows it, so each further call loads the next page. Most header
     * rows are added only while items is empty, so they appear once at the top.
     */
    public final void loadItems() {

        // Changing the adapter while RecyclerView is computing a layout throws, so the load is
        // posted again every 100 ms until layout has finished.
        if (recyclerView != null &&  recyclerView.isComputingLayout())  {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadItems();
                }
            }, 100);
            return;
        }

        if (emptyText != null) {
            emptyText.setVisibility(View.INVISIBLE);
        }
        switch (listType) {
            case 1: {
                // Categories list: a header on the first load, the type 1 categories, and, when
                // extra sections exist, a second header followed only by the sections not shown on
                // the main screen. That second header is added even when every section is shown on
                // the main screen.
                List<FeedItem> items = new ArrayList<>();
                List<Category> categoryList = LinkRepository.getCategoriesByType(1);


                if (this.items.isEmpty()) {

                    items.add(0, new HeaderItem(getStringSafe(R.string.cats), getStringSafe(R.string.cats_text)));
                }
                items.addAll(categoryList);
                List<HomeSection> sectionList = LinkRepository.getExtraCategories();
                if (sectionList.size() > 0) {
                    items.add(new HeaderItem(getStringSafe(R.string.extra_title), getStringSafe(R.string.extra_text)));
                    for (HomeSection homeSection : sectionList) {
                        if (!homeSection.isShowInMain()) {
                            items.add(homeSection);
                        }
                    }
                }


                addItems(items);
                break;
            }
            case 2: {
                List<FeedItem> feedRandomPhotos = new ArrayList<>();

                // Random feed: up to 20 unseen links. When all have been seen, the seen flags are
                // reset and the query is run again, so the feed starts over instead of coming back
                // empty.
                List<Photo> randomPhotos = LinkRepository.getUnseenRandomLinks("20");
                if (randomPhotos.size() == 0) {
                    LinkRepository.resetSeenFlags();
                    randomPhotos = LinkRepository.getUnseenRandomLinks("20");
                }

                // The batch is prefetched to Fresco's disk cache on a background task, so paging
                // through it can read from the cache.
                new PrefetchTask().execute(new List[]{randomPhotos});
                feedRandomPhotos.addAll(randomPhotos);
                // The support card heads the feed once its day has come: the splash sets it a day
                // after the first start, the card's answers put it off (handleAction).
                if (this.items.isEmpty() && AppUtils.millisSince("show_support_us") >= 0) {
                    feedRandomPhotos.add(0, new PromoItem());
                }
                addItems(feedRandomPhotos);


                break;
            }
            case 3: {
                List<FeedItem> newPhotos = new ArrayList<>();

                // New links, all in one batch, under a header whose text formats the count with
                // the ar locale.
                List<Photo> allnewPhotos = LinkRepository.getNewLinks();
                newPhotos.addAll(allnewPhotos);

                String newText = String.format(new Locale("ar"), getStringSafe(R.string.new_text), allnewPhotos.size());
                newPhotos.add(0, new HeaderItem(getStringSafe(R.string.new_title), newText));
                addItems(newPhotos);

                break;
            }
            case 4: {
                List<FeedItem> feedPhotos = new ArrayList<>();

                // Category list paging: the first page starts at "0", and later pages start after
                // the last photo's id, 20 at a time. The title broadcast uses the first photo's
                // category title and is sent again with every non-empty page.
                FeedItem lastItem = findLastImageItem();

                List<Photo> photos;
                if (lastItem == null) {
                    photos = LinkRepository.getLinksForCategory(categoryId, "0", "20");
                } else {
                    photos = LinkRepository.getLinksForCategory(categoryId, ((Photo) lastItem).id, "20");
                }
                feedPhotos.addAll(photos);

                addItems(feedPhotos);
                if (photos.size() > 0) {
                    Intent intent = new Intent();
                    intent.setAction("APP_TITLE_CHANGE");
                    intent.putExtra("TITLE", photos.get(0).cat_title);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    DebugLog.logVerbose("Change Title Sent");
                }
                break;
            }
            case 5: {

                // Without a network, only the empty text is shown and nothing is added. The
                // spinner is hidden only if items already holds something.
                if (!AppUtils.isNetworkAvailable()) {
                    hideLoadingWhenReady();
                    showEmptyMessage(getStringSafe(R.string.no_internet));
                    break;
                }
                // The GIF list pages by the id of the last GiphyImage, found by scanning back past
                // ads and footers.
                String last_id = null;

                if (this.items.size() > 0) {

                    GiphyImage lastItem = null;
                    int index = this.items.size();
                    while (--index >= 0) {

                        FeedItem item = this.items.get(index);
                        if (item instanceof GiphyImage) {
                            lastItem = (GiphyImage) this.items.get(index);
                            break;
                        }
                    }
                    if (lastItem != null && lastItem instanceof GiphyImage) {
                        last_id = lastItem.id;
                        DebugLog.logVerbose("Get More", last_id);
                    }

                }
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();

                // The first page is the newest MAX_ITEMS GIFs by create_date. A later page starts
                // by fetching the last GIF's document, whose snapshot goes to GifItemsListener
                // together with this fragment and the Firestore instance.
                if (last_id != null) {

                    firestore.collection("GifItems").document(last_id).get().addOnSuccessListener(new GifItemsListener(this, firestore));


                } else {
                    try {

                        Query query = firestore.collection("GifItems").orderBy("create_date", Query.Direction.DESCENDING).limit(AppConstants.MAX_ITEMS.intValue());
                        loadGifs(query);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


                break;
            }
            case 7: {

                List<FeedItem> categories = new ArrayList<>();
                // Favourite categories, all in one batch under a header that is added on every
                // load.
                List<Category> favs = LinkRepository.getFavoriteCategories(getContext());
                categories.addAll(favs);

                categories.add(0, new HeaderItem(getStringSafe(R.string.fav_title), getStringSafe(R.string.fav_text)));
                addItems(categories);

                break;
            }
            case 8: {
                List<FeedItem> favItems = new ArrayList<>();
                // Favourite photos of categoryId, paged like list 4; the title broadcast joins the
                // category title with the favourites title.
                FeedItem lastItem = findLastImageItem();
                List<Photo> favPhotos;
                if (lastItem == null) {
                    favPhotos = LinkRepository.getFavoriteLinks(categoryId, "0", "20");
                } else {
                    favPhotos = LinkRepository.getFavoriteLinks(categoryId, ((Photo) lastItem).id, "20");
                }
                favItems.addAll(favPhotos);
                addItems(favItems);
                if (favPhotos.size() > 0) {
                    Intent intent = new Intent();
                    intent.setAction("APP_TITLE_CHANGE");
                    intent.putExtra("TITLE", favPhotos.get(0).cat_title +": " + getStringSafe(R.string.fav_title));
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    DebugLog.logVerbose("Change Title Sent");
                }

                break;
            }
            case 10: {
                // Flickr album list: categoryId is the photoset id, listTitle becomes each photo's
                // category title, and the paging state lives in currentPage.
                new FlickrLoadTask().execute(new String[]{categoryId, listTitle});
                break;
            }
            case 11: {
                if (!AppUtils.isNetworkAvailable()) {
                    hideLoadingWhenReady();
                    showEmptyMessage(getStringSafe(R.string.no_internet));
                    break;
                }
                List<FeedItem> feedItems = new ArrayList<>();
                String last_item_id = null;

                // Top images are ordered by USES. A later page fetches the last photo's document
                // and passes its snapshot to FeedItemsListener.
                if (this.items.size() > 0) {

                    FeedItem lastImageItem = findLastImageItem();
                    if (lastImageItem != null && lastImageItem instanceof Photo) {

                        last_item_id = ((Photo) lastImageItem).id;
                        DebugLog.logVerbose("Get More", last_item_id);
                    }

                }
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();

                if (last_item_id != null) {

                    firestore.collection("ItemsFeed").document(last_item_id).get().addOnSuccessListener(new FeedItemsListener(this, firestore));


                } else {
                    try {

                        Query query = firestore.collection("ItemsFeed").orderBy("USES", Query.Direction.DESCENDING).limit(AppConstants.MAX_ITEMS.intValue());
                        loadTopImages(query);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


                break;
            }
            case 12: {
                if (!AppUtils.isNetworkAvailable()) {
                    hideLoadingWhenReady();
                    showEmptyMessage(getStringSafe(R.string.no_internet));
                    break;
                }
                // Final because the listener fills it after the query returns; the two placeholder
                // rows go first only on the first load.
                final List<FeedItem> allfeedItems = new ArrayList<>();
                // The comments of the image whose id came as cat_id, oldest first, under the
                // profile and help rows.
                if (this.items.isEmpty()) {
                    allfeedItems.add(new EmptyItem());
                    allfeedItems.add(new BlankItem());
                }
                CommentsActivity.getCommentsRef().whereEqualTo("image_id", categoryId)
                        .orderBy("create_date", Query.Direction.ASCENDING).get()
                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(QuerySnapshot result) {
                                for (DocumentSnapshot doc : result.getDocuments()) {
                                    Comment comment = new Comment();
                                    comment.setData(doc.getData());
                                    comment.item_id = doc.getId();
                                    comment.image_id = categoryId;
                                    // isMine compares the stored profile id with the comment's
                                    // user_id.
                                    comment.isMine = ProfilePrefs.getProfileId().equals(comment.user_id);
                                    allfeedItems.add(comment);
                                }
                                addItems(allfeedItems);
                            }
                        });

                // Runs right after the query is started, not after it returns;
                // hideLoadingWhenReady only acts once items is non-empty anyway.
                hideLoadingWhenReady();

                break;
            }
            case 14: {
                // History: the images last viewed, newest first, all in one go.
                List<FeedItem> recentPhotos = new ArrayList<>();
                recentPhotos.addAll(LinkRepository.getRecentLinks());
                addItems(recentPhotos);
                break;
            }
            case 15: {
                if (!AppUtils.isNetworkAvailable()) {
                    hideLoadingWhenReady();
                    showEmptyMessage(getStringSafe(R.string.no_internet));
                    break;
                }
                // The users' posts, newest first; a further page starts after the last post shown.
                if (this.items.isEmpty()) {
                    // Clearing the cursor on an empty list makes a reload start again from the
                    // newest post, rather than after a post from an earlier load.
                    lastPost = null;
                }
                Query posts = FirebaseFirestore.getInstance().collection("Posts")
                        .orderBy("CREATE_DATE", Query.Direction.DESCENDING);
                if (lastPost != null) {
                    posts = posts.startAfter(lastPost);
                }
                loadPosts(posts.limit(AppConstants.MAX_ITEMS.intValue()));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Merges a batch into items and notifies the adapter, in a fixed order. First photos copy
     * cat_title into title, then every existing LoadMoreItem is removed, and an empty batch stops
     * there. Otherwise a footer and ad rows are added to the batch, and it is appended with one
     * range notification. An empty batch therefore removes the footer and puts none back.
     */
    public void addItems(List<FeedItem> newItems) {

        for (FeedItem item : newItems) {
            if (item instanceof Photo) {
                Photo photo = (Photo) item;
                photo.title = photo.cat_title;
            }
        }

        int index = items.size();
        // Going from the end keeps each remaining index valid after a removal.
        while (--index >= 0) {
            FeedItem item = items.get(index);

            if (item instanceof LoadMoreItem) {
                items.remove(index);
                itemAdapter.notifyItemRemoved(index);
                DebugLog.logVerbose("removeLoadMore", index);
            }

        }
        // An empty batch returns here, after the footer is gone, without notifying an insert or
        // scheduling the loadingMore reset below.
        if (newItems.size() == 0) {

            return;
        }
        // Lists 1, 3, 7, 9, 10, 12 and 14 are loaded in one go, so no load-more footer is appended.
        // Any other type gets a LoadMoreItem at the end of each non-empty batch.
        boolean canHaveMore = (listType != 1 && listType != 3
                && listType != 7
                && listType != 12
                && listType != 14
                && listType != 9
                && listType != 10);

        if (canHaveMore) {
            newItems.add(new LoadMoreItem());
        }
        int position = items.size();
        // Ad rows are never placed in lists 1, 3, 4, 5 and 12. Their positions come from the
        // NATIVE_START_AT and ADS_INCREAMENT values read through AppUtils, with defaults of 4 and
        // 9.
        boolean canHaveAd = (listType != 1
                && listType != 12 && listType != 3
                && listType != 4
                && listType != 5);
        if (canHaveAd) {

            int adStartAt =  AppUtils.getInt("NATIVE_START_AT", 4);

            int increaseBy = AppUtils.getInt("ADS_INCREAMENT", 9);

            if (NativeAdManager.INSTANCE.isEnabled()
                    && (items.size() <= 0 || NativeAdManager.INSTANCE.isEnabled())) {
                // Positions are relative to the batch, and count is fixed before any insert.
                // Example with the defaults and 20 photos plus a footer (count 21): an ad goes in
                // at 4, then at 13, and 22 fails the test, giving two ads. Each insert shifts
                // later items by one, so 8 photos sit between the two ads. A batch of 4 or fewer
                // items gets none.
                int count = newItems.size();
                if (adStartAt < newItems.size()) {
                    // insert a native ad every increaseBy items
                    while (adStartAt < count) {
                        try {
                            newItems.add(adStartAt, new AdItem());
                            adStartAt += increaseBy;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            break;
                        }
                    }
                }
            }

            items.addAll(newItems);
        } else {

            items.addAll(newItems);
        }

        // The range is computed from the size before the append. With 10 items and a batch that
        // grew to 23, positions 10 to 32 are reported as inserted.
        itemAdapter.notifyItemRangeInserted(position, items.size() - position);
        DebugLog.logVerbose("setItems", AppUtils.categoryName(listType));
        hideLoadingWhenReady();
        // Removing any pending run first means only the latest batch's 1.5 s timer resets the
        // adapter's loadingMore flag.
        handler.removeCallbacks(clearLoadMoreFlag);
        handler.postDelayed(clearLoadMoreFlag, 1500);

    }

    /**
     * The cast needs the context to be an Activity, which holds for a fragment attached to an
     * activity host.
     */
    public final boolean isActivityAlive() {
        return (getContext() != null
                && !((Activity) getContext()).isFinishing());
    }


    /**
     * Opens a Flickr album list (type 10), using the section's ps value as the album id and its
     * title as the list title. It pushes that list onto main_content and broadcasts the section
     * title.
     */
    public final void openHomeSection(int position) {
        if (!isActivityAlive()) {
            return;
        }
        HomeSection section = (HomeSection) items.get(position);

        Fragment frag = ItemsPagerFragment.newInstance(10, section.ps, section.title);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", section.id);
        analytics.logEvent("view_item", bundle);
        if (isActivityAlive()) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            ft.add(R.id.main_content, frag, AppUtils.getFragmentTag());
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        }
        // The title broadcast is sent even when the second liveness check skipped the transaction.
        Intent intent = new Intent();
        intent.setAction("APP_TITLE_CHANGE");
        intent.putExtra("TITLE", section.title);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        DebugLog.logVerbose("Change Title Sent");
    }

    public final void openCategory(int position) {
        if (!isActivityAlive()) {
            return;
        }
        final Category category = (Category) items.get(position);

        // From the categories list (type 1), a category opens its photo list (type 4); from any
        // other list, such as favourite categories, it opens that category's favourite photos
        // (type 8).
        Fragment frag = ItemsPagerFragment.newInstance(
                (listType == 1
                ? 4 : 8), category.id, category.title);
        Bundle bundle = new Bundle();
        bundle.putString("item_id", category.id);

        analytics.logEvent("view_item", bundle);
        try {
            if (isActivityAlive()) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                ft.add(R.id.main_content, frag, AppUtils.getFragmentTag());
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before onCreateView has set emptyText, as when loadItems runs from onCreate.
     */
    public final void showEmptyMessage(String message) {
        if (emptyText != null) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(message);
        }
    }

    /**
     * Turns each document into a Photo with image_type 4 and its use count in extra1, puts a
     * header first when the list is empty, and adds the batch. Only success is handled, so a
     * failed query adds nothing.
     */
    public final void loadTopImages(Query query) {
        final List<FeedItem> feedItems = new ArrayList<>();
        query.get().addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object snapshots) {
                QuerySnapshot result = (QuerySnapshot) snapshots;
                for (DocumentSnapshot doc : result.getDocuments()) {
                    Photo item = new Photo();
                    item.setData(doc.getData());

                    item.image_type = 4;
                    item.extra1 = String.valueOf(item.uses);
                    feedItems.add(item);
                }


                // Emptiness is checked when the result arrives, not when the query was made.
                if (items.isEmpty()) {
                    feedItems.add(0, new HeaderItem(getStringSafe(R.string.top_title), getStringSafe(R.string.top_text)));
                }
                addItems(feedItems);
            }

        });
    }

    /**
     * Cursor for the posts list: the last document of the latest page, which startAfter uses for
     * the next page. Null means the query starts from the newest post.
     */
    public DocumentSnapshot lastPost;

    public final void loadPosts(Query query) {
        final List<FeedItem> feedItems = new ArrayList<>();
        query.get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot result) {
                // The posts list opens with the row that asks for a new post (TextItemViewHolder).
                if (items.isEmpty()) {
                    feedItems.add(new HeaderItem(getStringSafe(R.string.new_post_title), getStringSafe(R.string.new_post_text), "ACTION_NEW_POST"));
                }
                for (DocumentSnapshot doc : result.getDocuments()) {
                    PostItem post = new PostItem();
                    post.setData(doc.getData());
                    feedItems.add(post);
                    // Set for each document, so it ends on the last one; an empty page leaves the
                    // previous cursor in place.
                    lastPost = doc;
                }
                addItems(feedItems);
            }
        });
    }

    /**
     * Queues each url for Fresco's disk cache with a null caller context. Each failure is caught
     * per photo, so one bad url does not stop the rest of the list.
     */
    public final void prefetchImageList(List<Photo> photos) {
        for (Photo photo : photos) {
            try {
                Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(photo.url), null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Works like loadTopImages, but builds GiphyImage items with image_type 9 and puts a
     * TitleDescription header first.
     */
    public final void loadGifs(Query query) {
        final List<FeedItem> feedItems = new ArrayList<>();
        query.get().addOnSuccessListener(new OnSuccessListener() {
            @Override
            public void onSuccess(Object snapshots) {
                QuerySnapshot result = (QuerySnapshot) snapshots;
                for (DocumentSnapshot doc : result.getDocuments()) {
                    GiphyImage item = new GiphyImage();
                    item.setData(doc.getData());

                    item.image_type = 9;
                    feedItems.add(item);
                }


                if (items.isEmpty()) {
                    feedItems.add(0, new TitleDescription(getStringSafe(R.string.top_title), getStringSafe(R.string.top_text)));
                }
                addItems(feedItems);
            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                  String[] permissions, int[] grantResults) {
        // Every storage request in this class uses code 1. The result only shows a toast, and the
        // action that asked for the permissions is not run again.
        if (requestCode == 1) {

            // Two results are read because the write and read permissions are always requested
            // together, in that order.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                ToastHelper.showToast(getStringSafe(R.string.permission_granted), 2);
            } else {
                ToastHelper.showToast(getStringSafe(R.string.permission_error), 1);
            }
        }
    }

    /**
     * Both write and read must be granted, and getActivity() must be non-null when this is called.
     */
    public final boolean hasStoragePermission() {
        int write = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Runs prefetchImageList off the main thread; the raw AsyncTask takes the photo list as its
     * first parameter.
     */
    public class PrefetchTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] params) {
            List<Photo> photos = (List<Photo>) params[0];
            try {

                prefetchImageList(photos);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Loads a Flickr photoset page in the background and hands the result to addItems on the main
     * thread. A second page is fetched when the first gave fewer than 25 photos and pages remain.
     * The parameters are the album id and a title, and the task shares currentPage with the
     * fragment.
     */
    public class FlickrLoadTask extends AsyncTask {
        public String albumId = "";

        @Override
        public Object doInBackground(Object[] params) {
            String[] args = (String[]) params;
            List<FeedItem> feedItems;

            try {
                // Example: a 3-page album starts with currentPage at 0, so fetchPhotos reads the
                // count, fetches page 3 and sets currentPage to 2. If page 3 holds 10 photos, then
                // 10 < 25 and 2 > 0, so page 2 is fetched as well and currentPage becomes 1.
                feedItems = fetchPhotos(args);
                if (feedItems != null) {
                    if (feedItems.size() < 25 && currentPage > 0) {
                        List<FeedItem> more = fetchPhotos(args);
                        if (more != null) {
                            feedItems.addAll(more);
                        }
                    }
                    DebugLog.logVerbose("Images from extra", feedItems.size());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                feedItems = null;
            }


            return feedItems;
        }

        @Override
        public void onPostExecute(Object feedItemsObject) {

            List<FeedItem> feedItems = (List<FeedItem>) feedItemsObject;
            super.onPostExecute(feedItems);

            if (feedItems != null) {
                addItems(feedItems);


                // addItems leaves out the footer for list 10, so one is added here while pages
                // remain, that is, while currentPage is not 0.
                if (currentPage != 0) {
                    items.add(new LoadMoreItem());
                    itemAdapter.notifyItemInserted(items.size() - 1);
                }
            } else if (items.isEmpty()) {
                // The album could not be fetched or read.
                showEmptyMessage(getStringSafe(R.string.no_internet));
            }
        }

        /**
         * Asks for page 1 with 50 per page only to read the photoset's page count. Returns 0 on
         * any failure, which leaves currentPage at 0.
         */
        public final int fetchPageCount(String id) {
            try {
                // The @id@ token in the request template is replaced by the photoset id.
                String fullUrl = (HttpFetcher.flickrApi + "services/rest/?method=flickr.photosets.getPhotos&api_key="
                        + "YOUR_FLICKR_API_KEY"
                        + "&photoset_id=@id@&extras=url_z&format=json&nojsoncallback=1").replace("@id@", id);

                fullUrl += "&page=1&per_page=50";
                String json = HttpFetcher.fetch(fullUrl);
                JSONObject response = new JSONObject(json);
                JSONObject photoset = response.getJSONObject("photoset");
                int pages = photoset.getInt("pages");
                int total = photoset.getInt("total");
                DebugLog.logVerbose("All Extra Images", total);

                return pages;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return 0;
        }

        /**
         * Fetches page currentPage, reading the page count first while it is 0, and builds a Photo
         * for each entry. It then stores page - 1 in currentPage, so pages are read from last to
         * first and 0 marks the end. Returns null on any request or parse failure.
         */
        public final List<FeedItem> fetchPhotos(String... params) {
            List<FeedItem> feedItems = null;
            String fullUrl = "";
            try {
                albumId = params[0];
                if (currentPage == 0) {
                    currentPage = fetchPageCount(albumId);
                }

                fullUrl = (HttpFetcher.flickrApi + "services/rest/?method=flickr.photosets.getPhotos&api_key="
                        + "YOUR_FLICKR_API_KEY"
                        + "&photoset_id=@id@&extras=url_z&format=json&nojsoncallback=1").replace("@id@", albumId);

                String paging = "&page=" + Integer.toString(currentPage) +
                        "&per_page=50";
                fullUrl += paging;

                // The second extras parameter asks for original dimensions and url; the dimensions
                // fill width and height below when present.
                fullUrl += "&extras=o_dims%2C+url_o";
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            try {
                String json = HttpFetcher.fetch(fullUrl);

                JSONObject jobject = new JSONObject(json);
                JSONObject response = new JSONObject();


                JSONObject photoset = null;
                try {
                    photoset = jobject.getJSONObject("photoset");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                JSONArray photos = photoset.getJSONArray("photo");
                int pages = photoset.getInt("pages");
                int page = photoset.getInt("page");
                int total = photoset.getInt("total");
                JSONArray imageArray = new JSONArray();
                feedItems = new ArrayList<>();
                // Walking each page backwards lists its photos in the reverse of the API's order,
                // matching the backwards walk over pages.
                for (int index = photos.length() - 1; index >= 0; index--) {

                    JSONObject jsonObject = new JSONObject();

                    JSONObject photo = photos.getJSONObject(index);

                    // The image url is built from the entry's farm, server, id and secret by
                    // replacing the tokens.
                    String link = "http://farm@farm@.staticflickr.com/@server@/@id@_@secret@.jpg"
                            .replace("@id@", photo.getString("id"))
                            .replace("@secret@", photo.getString("secret"))
                            .replace("@server@", photo.getString("server"))
                            .replace("@farm@", Integer.toString(photo.getInt("farm")));
                    jsonObject.put("link", "link");
                    jsonObject.put("id", photo.getString("id"));
                    imageArray.put(jsonObject);


                    DebugLog.logVerbose(photo.getString("id"));
                    Photo item = new Photo();
                    item.id = photo.getString("id");
                    item.url = link;
                    item.image_type = 7;
                    item.cat_title = params[1];
                    try {
                        if (photo.has("height_o")) {
                            item.height = photo.getInt("height_o");
                        }
                        if (photo.has("width_o")) {
                            item.width = photo.getInt("width_o");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    item.cat_id = albumId;
                    feedItems.add(item);
                }

                // pages are loaded from the last one backwards
                page--;
                // The page number comes from the response, not from the request, so the page the
                // API reports drives the countdown.
                currentPage = page;
                DebugLog.logVerbose("Pages", pages);
                DebugLog.logVerbose("Current Page", page);
                DebugLog.logVerbose("Next Page", currentPage);
                response.put("data", imageArray);
                response.put("next_page", currentPage);
                response.put("url", fullUrl);
                response.put("total", total);

            } catch (Exception e) {
                return null;
            }

            return feedItems;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // analytics is set here, after onCreate, so the logging in the tap handlers depends on the
        // activity having been created.
        analytics = FirebaseAnalytics.getInstance(getActivity());

        if (getActivity() != null) {

            ((AppCompatActivity) getActivity()).getSupportActionBar();

        }
    }

    /**
     * Created with the looper of the thread that builds the fragment, so clearLoadMoreFlag runs on
     * that thread.
     */
    public Handler handler = new Handler();
    /**
     * Resets loadingMore on whichever of the two adapter types is in use; any other adapter is
     * left alone.
     */
    public Runnable clearLoadMoreFlag = new Runnable() {
        @Override
        public void run() {
            RecyclerView.Adapter adapter = itemAdapter;
            if (adapter instanceof TopicFeedAdapter) {
                ((TopicFeedAdapter) adapter).loadingMore = false;
            }
            if (adapter instanceof FeedAdapter) {
                ((FeedAdapter) adapter).loadingMore = false;
            }
        }
    };

    /**
     * Checks again 100 ms later. If items has content and the bar is visible, the bar is hidden.
     * If items has content but the bar is not visible, the check is posted again. If items is
     * empty, nothing more is scheduled.
     */
    public void hideLoadingWhenReady() {
        if (loadingBar != null) {

            loadingBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (items.size() > 0) {
                        if (loadingBar.getVisibility() == View.VISIBLE) {
                            loadingBar.setVisibility(View.GONE);
                        } else {
                            hideLoadingWhenReady();
                        }
                    }
                }
            }, 100);
        }
    }

    /**
     * Main tap entry from the adapter. Promo cards are handled at once, without the ad check.
     * Other taps are stored as pending, may show a full-screen ad unless the code is 36, and are
     * otherwise dispatched by item type. Exceptions are caught so that a tap on a list that has
     * changed cannot crash the screen.
     */
    @Override
    public void onItemAction(final int position, int action) {
        if (position == RecyclerView.NO_POSITION) return;
        try {
            if (AppUtils.isHostsBlocked(true)) {
                if (isActivityAlive()) {
                    ToastHelper.showToast(getStringSafe(R.string.adblocker_enabled), 1);
                }

                return;
            }
            if (items.get(position) instanceof PromoItem) {

                handleAction(position, action);
                return;
            }
            // Recorded before the ad check so onResume can replay the tap after a full screen ad closes;
            // an empty pendingExtra replays it through onItemAction.
            pendingExtra = "";
            pendingAction = action;
            pendingPosition = position;
            // When tryShowInterstitial reports an ad, the stored tap waits for onResume. Otherwise
            // pendingPosition is cleared here, so onResume does not repeat the tap.
            if (action != 36 && tryShowInterstitial()) {
                Crashlytics.log("Show Full Ads");
                return;
            } else {
                pendingPosition = RecyclerView.NO_POSITION;
            }
            // The replay from onResume may arrive after items has shrunk, so a position past the
            // end is dropped.
            if (position >= items.size()) return;
            if (items.get(position) instanceof Category) {
                openCategory(position);
            } else if (items.get(position) instanceof GiphyImage) {
                onGifAction(position, action);
            } else if (items.get(position) instanceof HomeSection) {
                openHomeSection(position);
            } else if (items.get(position) instanceof EmptyItem) {
                if (isActivityAlive()) {
                    EmptyItem item = (EmptyItem) items.get(position);
                }
            } else if (items.get(position) instanceof Photo) {
                onImageAction(position, action, "");
            } else if (items.get(position) instanceof Comment) {

                showConfirmDialog(position, action);
            } else if (items.get(position) instanceof PostItem) {
                // A post card's save button (20) keeps the post's picture in the gallery folder, as
                // a photo card's does; its other buttons have no handler.
                if (action == 20) {
                    if (hasStoragePermission()) {
                        ShareHelper.saveImageFromPostItem((PostItem) items.get(position), getContext());
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                }
            } else if (items.get(position) instanceof HeaderItem) {
                // A header's action (ACTION_NEW_POST) goes to the main screen, which answers it.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(((HeaderItem) items.get(position)).action));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Logs a share event to Firebase Analytics and to AnalyticsTracker for codes 2, 4, 6, 7, 8, 20
     * and 25, except in list 10. The parameters are the Photo and the action as an Integer,
     * unboxed by the cast.
     */
    public class ItemActionTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] params) {
            Photo item = (Photo) params[0];
            int action = (int) params[1];
            if (listType != 10 &&
                    (action == 2
                    || action == 4
                    || action == 20
                    || action == 25
                    || action == 6
                    || action == 7
                    || action == 8)) {
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", item.id);
                    bundle.putString("item_category", getCategoryId(ItemsPagerFragment.this));
                    bundle.putString("item_list", AppUtils.categoryName(listType));
                    bundle.putString("Action", AppUtils.actionName(action));
                    analytics.logEvent("share", bundle);

                    AnalyticsTracker.trackEvent(AppUtils.categoryName(listType),
                            getCategoryId(ItemsPagerFragment.this),
                            AppUtils.actionName(action), item.id);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Enqueues a DownloadManager download of the GIF to a random .gif path in the app's folder.
     * The description string is the only record of the action, and downloadReceiver reads it back
     * on completion. That receiver is registered only for list 5 while the list is resumed, so a
     * download that completes after onPause is not handled by it.
     */
    public final void downloadOrShareGif(GiphyImage image, int action) {
        if (!isActivityAlive()) {
            return;
        }
        String directory_name = AppUtils.getString("directory_name", getStringSafe(R.string.app_name));
        String path;
        SecureRandom random = new SecureRandom();
        path = AppUtils.buildImagePath(random.nextInt(), directory_name, ".gif");

        File file = new File(path);

        DownloadManager manager =
                (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(image.url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Wi-Fi and mobile data are both allowed, but roaming is refused.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);

        request.setTitle(getStringSafe(R.string.app_name) + " - " + getStringSafe(R.string.gifs));


        // the description tells the download receiver what to do with the file
        if (action == 20) {
            request.setDescription(getStringSafe(R.string.save));
            // Only the save download shows in the Downloads UI and notifies on completion; share
            // and pick downloads run without that.
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        } else if (action == 2) {
            request.setDescription(getStringSafe(R.string.share));
        } else if (action == 19) {
            request.setDescription(getStringSafe(R.string.pick));
        }
        // Lets the media scanner index the finished file, so a saved GIF appears in the device's
        // gallery.
        request.allowScanningByMediaScanner();

        request.setDestinationUri(Uri.fromFile(file));

        if (manager != null) {
            manager.enqueue(request);
        }
    }

    /**
     * A tap held back by a full-screen ad. Position, action and extra are set before the ad check
     * and replayed in onResume, and NO_POSITION means nothing is waiting.
     */
    public int pendingPosition = RecyclerView.NO_POSITION;
    public String pendingExtra = "";
    public int pendingAction = 1;
    /**
     * Handles every DOWNLOAD_COMPLETE broadcast while registered and looks up the finished
     * download by id, branching on its description. The save text shows a toast naming the folder,
     * the pick text returns the file URI and finishes, and the share text opens a chooser. Any
     * other description builds the share intent but never starts it.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            DownloadManager myDownloadManager =
                    (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);

            DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
            myDownloadQuery.setFilterById(downloadId);

            Cursor myDownload = myDownloadManager.query(myDownloadQuery);
            if (myDownload.moveToFirst()) {
                int localUriIdx =
                        myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);

                int descriptionIdx =
                        myDownload.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION);

                String fileUri = myDownload.getString(localUriIdx);

                String action = myDownload.getString(descriptionIdx);
                DebugLog.logVerbose("Action", action);
                // Descriptions are compared with the same string resources downloadOrShareGif used
                // when it set them.
                if (action.equals(getStringSafe(R.string.save))) {

                    if (isActivityAlive()) {

                        String directory_name = AppUtils.getString("directory_name", getStringSafe(R.string.app_name));
                        // The image_saved text has a $ placeholder, which is replaced by the
                        // folder name.
                        ToastHelper.showToast(
                                getStringSafe(R.string.image_saved).replace("$", directory_name),
                                2);
                    }

                } else if (action.equals(getStringSafe(R.string.pick))) {
                    if (isActivityAlive()) {
                        Intent res = new Intent();
                        res.setData(Uri.parse(fileUri));
                        getActivity().setResult(Activity.RESULT_OK, res);
                        getActivity().finish();
                    }
                } else {
                    Intent mShareIntent = new Intent(Intent.ACTION_SEND);

                    mShareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    File imageFile = new File(Uri.parse(fileUri).getPath());
                    Uri uriPath = FileProvider.getUriForFile(getContext(),
                            "com.lornerex.images.provider", imageFile);

                    mShareIntent.putExtra(Intent.EXTRA_STREAM, uriPath);

                    mShareIntent.setType("image/gif");
                    if (action.equals(getStringSafe(R.string.share))) {

                        try {
                            startActivity(Intent.createChooser(mShareIntent, "مشاركة بواسطة"), null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }


            }
            // The cursor is closed on both the found and the not-found paths.
            myDownload.close();
        }
    };

    /**
     * Static forwarders that take the fragment as an explicit argument; each one reads the
     * matching field or calls the matching instance method.
     */
    public static String getCategoryId(ItemsPagerFragment instance) {
        return instance.categoryId;
    }

    public static void reloadItems(ItemsPagerFragment instance) {
        instance.loadItems();
    }

    public static void removeItem(ItemsPagerFragment instance, int position) {
        instance.removeItemAt(position);
    }

    public static void loadTopImagesFor(ItemsPagerFragment instance, Query query) {
        instance.loadTopImages(query);
    }

    public static void prefetchImagesFor(ItemsPagerFragment instance, List photos) {
        instance.prefetchImageList(photos);
    }

    public static String getStringFor(ItemsPagerFragment instance, int strId) {
        return instance.getStringSafe(strId);
    }

    public static void loadGifsFor(ItemsPagerFragment instance, Query query) {
        instance.loadGifs(query);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The download receiver is registered only for listType 5 in onResume, so it is unregistered
        // under the same condition to keep the two paired.
        if (listType == 5 && getActivity() != null) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Registers the GIF download receiver for list 5, replays any tap interrupted by a full-screen
     * ad, and clears the app title for list 7. The replay needs a support action bar and a created
     * recyclerView.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!isAdded()) {
                return;
            }
            if (listType == 5 && getActivity() != null) {
                getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }

            if (getActivity() != null) {
                if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {

                    try {
                        // replay the action that was interrupted by a full screen ad
                        if (pendingPosition != RecyclerView.NO_POSITION && recyclerView != null) {
                            // An empty pendingExtra means the interrupted action came through
                            // onItemAction; a non-empty one means it came through onItemActionWithExtra,
                            // so the same entry point is replayed.
                            if (pendingExtra.isEmpty()) {
                                // Each entry point sets pendingPosition again and clears it when
                                // no ad is shown, so a replay that reaches the dispatch leaves
                                // nothing pending.
                                onItemAction(pendingPosition, pendingAction);
                            } else {
                                onItemActionWithExtra(pendingPosition, pendingAction, pendingExtra);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // The favourite-categories list sends an empty title every time it resumes.
            if (listType == 7) {
                DebugLog.logVerbose("CAT FAV");
                try {
                    Intent intent = new Intent();
                    intent.setAction("APP_TITLE_CHANGE");
                    intent.putExtra("TITLE", "");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    DebugLog.logVerbose("Change Title Sent");
                }catch (Exception e) {e.printStackTrace();}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Registers with local broadcasts for update and remove item actions in every list. List 7
     * also hears favourite changes, and list 1 also hears ACTION_ITEMS_UPDATED.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // The list also runs in CommentsActivity, which has no such hook.
            if (getActivity() instanceof StartupActivity) ((StartupActivity) getActivity()).onListFragmentStarted();
            // A new receiver is created on each start, and the field keeps it so that onStop
            // unregisters the same object.
            updateReceiver = new ItemUpdateReceiver(this);
            IntentFilter filter = new IntentFilter();
            if (listType == 7) {
                filter.addAction("ACTION_UPDATE_FAV_LIST_ITEM");
            }
            if (listType == 1) {
                filter.addAction("ACTION_ITEMS_UPDATED");
            }
            filter.addAction("ACTION_UPDATE_ITEM");
            filter.addAction("ACTION_REMOVE_ITEM");
            filter.addAction("ACTION_REMOVE_ITEM");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        if (getActivity() != null) {
            // Unregisters the receiver registered in onStart, keeping registration tied to the
            // start/stop pair.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            if (getActivity() instanceof StartupActivity) ((StartupActivity) getActivity()).onListFragmentStopped();
        }
        super.onStop();
    }

    /**
     * Returns FullAdManager's answer only while attached to an activity. It returns false when
     * detached or when showing throws, and the caller then handles the tap at once.
     */
    public final boolean tryShowInterstitial() {
        try {
            if (getActivity() != null && isAdded()) {
                return FullAdManager.INSTANCE.tryShow();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Load-more entry: waits a second, posts the check again every second while layout is being
     * computed, and then calls loadItems. Nothing happens before the view exists.
     */
    @Override
    public void refresh() {
        Crashlytics.log("onLoadMore");

        if (recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.isComputingLayout()) {
                        refresh();
                        return;
                    }
                    loadItems();
                }
            }, 1000);

        }
    }
}
