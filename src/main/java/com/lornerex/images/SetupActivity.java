/*
 * Runs a first-run or repeat setup screen where the user picks at least three content topics from
 * a two-column grid before moving on. In mode 1, onCreate starts a category worker, waits for it
 * to finish, then fills the grid and starts an images worker. Only when that second worker reports
 * success is the stored "app_ready" flag set. A confirm tap either completes at once or shows a
 * wait dialog and polls that flag every second through the shared handler. The grid's items,
 * selectedCount and the selected and deselected id lists are kept in step by showCatsList,
 * onItemAction and onClick. completeSetup reads those lists.
 */
package com.lornerex.images;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lornerex.images.wrk.CreateCatsWorker;
import com.lornerex.images.wrk.CreateImagesWorker;
import com.crashlytics.android.Crashlytics;
import com.facebook.ads.AdSettings;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;

import app.core.AppConstants;
import app.core.SetupCategoriesListener;
import app.core.db.LinkRepository;
import app.core.model.FeedItem;
import app.core.model.SelectableTopic;
import app.core.util.AppUtils;
import app.core.util.DebugLog;
import app.core.util.ToastHelper;
import app.ads.FullAdManager;
import app.ads.NativeAdManager;
import app.callback.ItemActionListener;
import app.feed.adapter.FeedAdapter;
import app.feed.adapter.SpacingDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The adapter reports tile taps back here through onItemAction.
 */
public class SetupActivity extends AppCompatActivity implements
        View.OnClickListener, ItemActionListener {

    public RecyclerView itemsList;
    public FeedAdapter adapter;

    /**
     * The same list object is passed to the adapter, so a tapped position indexes straight into
     * it.
     */
    public List<FeedItem> items = new ArrayList<>();
    public ImageView confirmButton;

    public ImageView selectAllImage;
    /**
     * Counts selected topics and is compared against 3 to gate both confirm controls; it must move
     * with every change to a topic's selected flag.
     */
    public int selectedCount;
    /**
     * Built once by showProgress and reused; stays null until the first wait.
     */
    public AlertDialog progressDialog;

    /**
     * Read from the "setup_mode" intent extra, defaulting to 1; only mode 1 runs the workers,
     * loads ads and opens StartupActivity.
     */
    public int setupMode = 1;

    /**
     * Both lists go to LinkRepository.setCategoriesVisible; selectedIds also starts with topics
     * already selected when the grid loads, while deselectedIds only gains topics turned off on
     * this screen.
     */
    public List<String> selectedIds = new ArrayList<>();
    public List<String> deselectedIds = new ArrayList<>();

    /**
     * Created while the activity is being built, so it posts to that thread's looper and
     * checkRunnable runs on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Re-posts itself every 1000 ms until the flag is true; it is only stopped by the flag, by
     * scheduleCheck replacing it, or by onDestroy.
     */
    public Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.getBoolean("app_ready", false)) {
                //Go to next screen
                dismissProgressDialog(SetupActivity.this);
                completeSetup(SetupActivity.this);
            } else {
                scheduleCheck(SetupActivity.this, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_setup2);

        // windowLightStatusBar exists only from API 23, hence the guard; with a light theme the
        // bar is painted white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedArray a = obtainStyledAttributes(R.style.AppTheme, new int[]{android.R.attr.windowLightStatusBar});
            boolean lightBg = a.getBoolean(0, false);
            if (lightBg) {
                getWindow().setStatusBarColor(Color.WHITE);
            }
            // TypedArray instances must be recycled after reading.
            a.recycle();
        }

        if (AppConstants.ENABLED) {
            LinearLayout headerBar = findViewById(R.id.header_bar);
        }
        TextView stepMessage = findViewById(R.id.textView);
        confirmButton = findViewById(R.id.choose_cats_confirm);
        selectAllImage = findViewById(R.id.choose_all_img);

        Crashlytics.log("Setup onCreate");

        // Example: with selectedCount at 2 this only shows the hint toast; at 3 or more it
        // completes at once if the workers are done, else shows a non-cancelable wait dialog and
        // starts polling.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCount < 3) {
                    ToastHelper.showToast(getString(R.string.choose_cats_hint), 1);
                } else {
                    // Go to next screen
                    if (!AppUtils.getBoolean("app_ready", false)) {
                        showProgress(getString(R.string.init_wait_text));
                        scheduleCheck(SetupActivity.this, 1000);
                    } else {
                        completeSetup(SetupActivity.this);
                    }
                }
            }
        });

        // A second control with the same threshold and flow; its visibility is switched on and off
        // at 3 selections elsewhere in this class.
        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCount < 3) {
                    ToastHelper.showToast(getString(R.string.choose_cats_hint), 1);
                } else {
                    // Go to next screen
                    if (!AppUtils.getBoolean("app_ready", false)) {
                        showProgress(getString(R.string.init_wait_text));
                        scheduleCheck(SetupActivity.this, 1000);
                    } else {
                        completeSetup(SetupActivity.this);
                    }
                }
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_cancel_black_24dp);
        }

        String.format(getString(R.string.selected_cats), selectedCount);

        itemsList = findViewById(R.id.items_list);
        FirebaseAnalytics.getInstance(this);
        // Two vertical columns; the decoration adds the spacing dimension between tiles.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        itemsList.setLayoutManager(staggeredGridLayoutManager);
        int margin = getResources().getDimensionPixelSize(R.dimen.spacing);
        SpacingDecoration decoration = new SpacingDecoration(margin);
        itemsList.addItemDecoration(decoration);

        setupMode = getIntent().getIntExtra("setup_mode", 1);

        if (setupMode == 1) {
            OneTimeWorkRequest.Builder catsBuilder = new OneTimeWorkRequest.Builder(CreateCatsWorker.class);
            catsBuilder.addTag("create_cats_worker");
            final OneTimeWorkRequest catsRequest = catsBuilder.build();
            // Cancelling by tag before enqueueing means a recreated screen leaves only the newest
            // category job running.
            WorkManager.getInstance().cancelAllWorkByTag("create_cats_worker");
            WorkManager.getInstance().enqueue(catsRequest);
            UUID catsRequestId = catsRequest.getId();
            LiveData<WorkInfo> catsWorkInfo = WorkManager.getInstance().getWorkInfoByIdLiveData(catsRequestId);
            // The observer is tied to this activity's lifecycle and fires on each state change,
            // but acts only once the work is finished; a missing "WORKER_STATUS" reads as 0, and
            // only 1 fills the grid and starts the images job.
            catsWorkInfo.observe(this, catsInfo -> {
                if (catsInfo != null && catsInfo.getState().isFinished()) {
                    int catsStatus = catsInfo.getOutputData().getInt("WORKER_STATUS", 0);
                    if (catsStatus == 1) {
                        // isDestroyed exists only from API 17, so older devices skip the check.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {
                            showCatsList();
                            OneTimeWorkRequest.Builder imagesBuilder = new OneTimeWorkRequest.Builder(CreateImagesWorker.class);
                            imagesBuilder.addTag("create_images_worker");
                            final OneTimeWorkRequest imagesRequest = imagesBuilder.build();
                            // Same cancel-then-enqueue rule as the category job, under its own
                            // tag.
                            WorkManager.getInstance().cancelAllWorkByTag("create_images_worker");
                            WorkManager.getInstance().enqueue(imagesRequest);
                            UUID imagesRequestId = imagesRequest.getId();
                            LiveData<WorkInfo> imagesWorkInfo = WorkManager.getInstance().getWorkInfoByIdLiveData(imagesRequestId);
                            imagesWorkInfo.observe(this, imagesInfo -> {
                                if (imagesInfo != null && imagesInfo.getState().isFinished()) {
                                    // Status 1 marks the app ready, which lets a pending check or
                                    // a later confirm tap proceed. Any other value clears the
                                    // flag, shows the worker's "alert" text if it is a String, and
                                    // closes the progress dialog and the screen.
                                    int imagesStatus = imagesInfo.getOutputData().getInt("WORKER_STATUS", 0);
                                    if (imagesStatus == 1) {
                                        DebugLog.logVerbose("Create Images", "DONE");
                                        AppUtils.saveBoolean("app_ready", true);
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed()) {

                                        }
                                    } else {
                                        AppUtils.saveBoolean("app_ready", false);
                                        Object alert = imagesInfo.getOutputData().getKeyValueMap().get("alert");
                                        String alertMsg;
                                        if (alert instanceof String) {
                                            alertMsg = (String) alert;

                                        } else {
                                            alertMsg = null;
                                        }
                                        ToastHelper.showToast(alertMsg, 1);
                                        // Must run before finish(), since dismissProgressDialog
                                        // skips the dialog once the activity is finishing.
                                        dismissProgressDialog(SetupActivity.this);
                                        finish();
                                    }
                                }
                            });
                        }
                    }
                }
            });
            // Fetches the "Extra_Cats" collection alongside the workers and hands the result to
            // SetupCategoriesListener; a failure to start the query is only logged.
            try {
                FirebaseFirestore.getInstance().collection("Extra_Cats").get().addOnCompleteListener(new SetupCategoriesListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Outside mode 1 the grid is filled straight away from already stored topics.
            showCatsList();
        }
    }

    /**
     * Appends to items, selectedIds and selectedCount without resetting them, so it expects to run
     * once per screen.
     */
    public final void showCatsList() {
        DebugLog.logVerbose("showCatsList");
        for (FeedItem item : LinkRepository.getTopics()) {
            // Every stored topic is cast to SelectableTopic; any other item type would throw here.
            SelectableTopic topic = (SelectableTopic) item;
            if (topic.selected) {
                selectedIds.add(topic.topic_id);
                selectedCount++;
            }
            // Every topic's image is queued for the disk cache, so tiles can load from cache.
            items.add(topic);
            // Pre-load and cache the topic images
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(topic.topic_image), null);
        }
        // Example: 5 of 5 topics already selected marks the select-all icon and text; with no
        // topics at all, 0 equals 0 and they are marked too.
        if (selectedCount == items.size()) {
            selectAllImage.setImageResource(R.drawable.checkbox_multiple_marked_circle_outline);
            selectAllImage.setSelected(selectedCount == items.size());
            View selectAllText = findViewById(R.id.choose_all_text);
            selectAllText.setSelected(selectedCount == items.size());
        }
        int appColor = ContextCompat.getColor(this, R.color.app_color28);
        int disabledColor = ContextCompat.getColor(this, R.color.app_color8);
        // Tinted once when the grid loads: below 3 selections it gets the disabled colour,
        // otherwise the app colour.
        confirmButton.getDrawable().setColorFilter(selectedCount < 3 ? disabledColor : appColor, PorterDuff.Mode.MULTIPLY);
        findViewById(R.id.button4).setVisibility(selectedCount < 3 ? View.GONE : View.VISIBLE);
        adapter = new FeedAdapter(items, this);
        adapter.setItemClickListener(this);
        itemsList.setAdapter(adapter);
    }

    /**
     * The tapped position is used as an index into items. The try block swallows an
     * out-of-range position or a non-SelectableTopic item.
     */
    @Override
    public void onItemAction(int position, int action) {
        // 23 reports a tap on a category tile
        if (action == 23) {
            try {
                SelectableTopic topic = (SelectableTopic) items.get(position);
                topic.selected = !topic.selected;
                // The topic is passed as the change payload so the adapter can rebind just that
                // tile.
                adapter.notifyItemChanged(position, topic);
                if (topic.selected) {
                    // Moving the id between the two lists keeps a topic out of both at once;
                    // List.remove drops only the first matching entry.
                    selectedIds.add(topic.topic_id);
                    deselectedIds.remove(topic.topic_id);
                    selectedCount++;
                } else {
                    deselectedIds.add(topic.topic_id);
                    selectedIds.remove(topic.topic_id);
                    selectedCount--;
                }
                DebugLog.logVerbose("Selected ctr", selectedCount);
                // Example: going from 3 to 2 selections hides this button, going from 2 to 3 shows
                // it.
                findViewById(R.id.button4).setVisibility(selectedCount < 3 ? View.GONE : View.VISIBLE);
                String.format(getString(R.string.selected_cats), selectedCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemActionWithExtra(int position, int action, String msg) {

    }

    @Override
    public void onClick(View v) {
        // Flips the icon and text together; the icon's new state then decides whether every topic
        // is selected or cleared.
        findViewById(R.id.choose_all_img).setSelected(!findViewById(R.id.choose_all_img).isSelected());
        findViewById(R.id.choose_all_text).setSelected(!findViewById(R.id.choose_all_text).isSelected());
        ImageView selectAll = findViewById(R.id.choose_all_img);
        if (selectAll.isSelected()) {
            selectAll.setImageResource(R.drawable.checkbox_multiple_marked_circle_outline);
            // Sets the count to the full list size, while the loop below only changes
            // SelectableTopic items.
            selectedCount = items.size();
        } else {
            selectAll.setImageResource(R.drawable.checkbox_multiple_blank_circle);
            selectedCount = 0;
        }

        DebugLog.logVerbose("Ctr", selectedCount);
        // Both lists are rebuilt from nothing, so each SelectableTopic ends up in exactly one of
        // them.
        selectedIds.clear();
        deselectedIds.clear();
        for (int i = 0; i < items.size(); i++) {
            FeedItem item = items.get(i);
            if (item instanceof SelectableTopic) {
                SelectableTopic topic = (SelectableTopic) item;
                topic.selected = selectAll.isSelected();
                // Each tile is refreshed through the adapter, since the topic objects are changed
                // in place.
                adapter.updateItem(i, topic);
                if (topic.selected) {
                    selectedIds.add(topic.topic_id);
                } else {
                    deselectedIds.add(topic.topic_id);
                }
            }
        }

        findViewById(R.id.button4).setVisibility(selectedCount < 3 ? View.GONE : View.VISIBLE);
    }


    /**
     * Static and driven by the activity it is given. It saves the visibility choices in every
     * mode. Only in mode 1 does it register test device ids with the ad SDK, preload full-screen
     * and native ads, and open StartupActivity. It always finishes the activity.
     */
    public static void completeSetup(SetupActivity activity) {
        LinkRepository.setCategoriesVisible(activity.selectedIds, activity.deselectedIds);
        if (activity.setupMode == 1) {
            AdSettings.addTestDevice("c32927b5-6ba9-4db3-8768-7ea5917c0173");
            AdSettings.addTestDevice("9207ae5a67167bf0b845e75fbfe26a5f");
            AdSettings.addTestDevice("c566a8025de4fba2b3708a209390a984");
            AdSettings.addTestDevice("1af96f41a280c33a40f0c4e7b85e76f9");
            AdSettings.addTestDevice("55d9345e11aa56e11c441911aa27e839");
            AdSettings.addTestDevice("afd8be9043b05413003b219a564b1ae7");
            AdSettings.addTestDevice("1d702906d5e581a20a05bff4cd8c512e");
            AdSettings.addTestDevice("8a054e386aefab24c20010f497cd64f2");
            AdSettings.addTestDevice("54c23b56-6891-4419-9218-17f31746013a");

            // The application context is passed so the ad loaders do not hold onto the activity
            // finished just below.
            FullAdManager.INSTANCE.load(activity.getApplicationContext());
            NativeAdManager.INSTANCE.load(activity.getApplicationContext());
            activity.startActivity(new Intent(activity, StartupActivity.class));
        }
        activity.finish();
    }

    /**
     * Does nothing once finishing; otherwise reuses or builds the dialog and shows it, and any
     * exception is only logged.
     */
    public final void showProgress(String message) {
        try {
            if (isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_ThemeDark_Dialog_Alert);
                builder.setView(R.layout.dialog_progress);
                progressDialog = builder.create();
            }

            // Non-cancelable so the wait can only end through the poll or a worker failure.
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The message is set after show(), because an AlertDialog's custom view can only be
            // found once it has been created.
            TextView progressText = progressDialog.findViewById(R.id.progress_text);
            if (progressText != null) {
                progressText.setText(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips the dialog entirely when the activity is finishing, so callers must dismiss before
     * calling finish().
     */
    public static void dismissProgressDialog(SetupActivity activity) {
        if (!activity.isFinishing()) {
            try {
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A check still pending when the screen goes would poll on, and complete setup, for a screen
     * that is gone.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkRunnable);
        super.onDestroy();
    }

    /**
     * Removing first keeps at most one pending check, so repeated confirm taps do not stack polls;
     * delay is in milliseconds.
     */
    public static void scheduleCheck(SetupActivity activity, int delay) {
        activity.handler.removeCallbacks(activity.checkRunnable);
        activity.handler.postDelayed(activity.checkRunnable, delay);
    }
}
