/*
 * Runs the app's main screen: a pager of four image list fragments with tabs, under a toolbar and
 * a navigation drawer, plus dialogs for exit, feedback, what's new and incoming messages. onCreate
 * builds the pager, tabs, toolbar and drawer, then handleIntent routes the launching intent, which
 * can pick the page or stack a fragment over main_content. Menu items and intent actions add
 * fragments to the back stack, and onBackPressed unwinds the drawer first, then the back stack,
 * then returns to the default tab before asking to exit. The lazily created fragment fields are
 * shared by the pager adapter, the static accessors and onResume. The local receiver is registered
 * in onStart and removed in onDestroy.
 */
package com.lornerex.images;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleObserver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.TransitionManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.lornerex.images.views.CustomTabLayout;
import com.lornerex.images.wrk.UpdateNowWorker;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.util.DebugLog;
import app.core.util.ToastHelper;
import app.core.util.ProfilePrefs;
import app.core.util.AppUtils;
import app.core.StartupDrawerListener;
import app.core.StartupDrawerToggle;
import app.core.StartupClickListener;
import app.core.StartupMenuItemListener;
import app.core.StartupNoClickListener;
import app.core.StartupDialogListener;
import app.core.StartupExitListener;
import app.core.StartupLogNoListener;
import app.core.StartupBroadcastReceiver;
import app.core.StartupDismissListener;
import app.core.WhatsNewListener;
import app.core.StartupPostListener;
import app.core.TabSelectedListener;
import app.core.AppConstants;
import app.core.NeutralButtonAnimatorListener;
import app.core.db.LinkRepository;
import app.items.ProfileFragment;
import app.items.ItemsFragment;
import app.items.StickerItemsFragment;


/**
 * Implements View.OnClickListener so the three drawer header buttons wired in onCreate report
 * their clicks to onClick.
 */
public class StartupActivity extends AppCompatActivity implements LifecycleObserver, View.OnClickListener {

    /**
     * Index 3 is the fourth page, the popular list from getItem case 3. Back and the delayed
     * startup selection both return here; onResume uses 3 - 2 = 1, the latest list.
     */
    private static final int DEFAULT_TAB_POSITION = 3;


    /**
     * Holds the last title passed to updateTitle while the toolbar existed; it stays empty until
     * then.
     */
    public String title = "";

    public CustomTabLayout tabLayout;
    public ViewPager viewPager;
    public MainPagerAdapter pagerAdapter;
    /**
     * Key read from the update worker's output data when the work finishes; a missing value reads
     * as 0.
     */
    public String totalKey = "tot";
    /**
     * When non-empty, onResume shows it as an alert toast, clears it, moves to page 1 and reloads
     * the latest and home lists.
     */
    public String pendingMessage = "";

    /**
     * Built once, on the first update request that goes ahead, and reused after that;
     * dismissProgressDialog closes it.
     */
    public AlertDialog progressDialog;

    /**
     * Side of the drawer used for its shadow, the open checks and closing.
     */
    public int drawerGravity = Gravity.START;
    public NavigationView navigationView;

    /**
     * Created in onCreate and registered in onStart for six local actions.
     */
    public BroadcastReceiver updateReceiver;
    /**
     * Page fragments are cached in these fields so the adapter and the static accessors hand out
     * the same instance each time. Home is page 2, list or pick is page 0, latest is page 1 and
     * popular is page 3.
     */
    public ItemsFragment homeFragment = null;
    public ItemsFragment listFragment;
    public ItemsFragment latestFragment = null;
    public ItemsFragment popularFragment = null;
    public ItemsFragment pickFragment;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Tab indicator colours, resolved by TabSelectedListener on the first selection.
     */
    public int[] tabColors = null;

    // Logs the available memory every 3 seconds once posted

    public Handler mainHandler = new Handler();
    /**
     * Calling removeCallbacks before postDelayed leaves at most one pending run, even when the
     * runnable was posted more than once. The logged value is in megabytes: 536870912 bytes / 1024
     * / 1024 = 512.
     */
    public Runnable memoryMonitor = new Runnable() {
        @Override
        public void run() {
            ActivityManager activityManager =
                    (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            DebugLog.logVerbose("availMem", memoryInfo.availMem / 1024 / 1024);
            mainHandler.removeCallbacks(memoryMonitor);
            mainHandler.postDelayed(memoryMonitor, 3000);
        }
    };
    public Toolbar toolbar;
    public FloatingActionButton fab;


    /**
     * Static forwarders like this one, updateTitleOf and sendFeedbackFrom just call the matching
     * instance method on the given activity.
     */
    public static void shareAppFrom(StartupActivity activity) {
        activity.shareApp();
    }

    /**
     * Creates the latest list lazily, with list type 3 and id "1". The pager's page 1 and onResume
     * both use this same instance.
     */
    public static Fragment getLatestFragmentOf(StartupActivity activity) {
        if (activity.latestFragment == null) {
            activity.latestFragment = ItemsFragment.newInstance(3, "1");
        }
        return activity.latestFragment;
    }

    public static void showProfileFrom(StartupActivity activity) {
        activity.showProfileFragment();
    }

    public static void animateHeaderButtonsOf(StartupActivity activity) {
        activity.animateHeaderButtons();
    }

    /**
     * Same lazy creation as getHomeFragmentOf, with list type 1 and id "1".
     */
    public final Fragment getHomeFragment() {
        if (homeFragment == null) {
            homeFragment = ItemsFragment.newInstance(1, "1");
        }
        return homeFragment;
    }

    /**
     * Used in pick/get-content mode from onCreate; showToolbar refuses to undo it in that mode.
     */
    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Reads the launching intent. It cancels the notification named by not_id, where -1 means
     * none, then acts on the action. It returns true only for ACTION_SHOW_NEW, which sets the page
     * itself, so onCreate skips its delayed default-tab selection, which would otherwise overwrite
     * page 2. Every other branch falls through to false.
     */
    public boolean handleIntent() {
        Intent i = getIntent();
        String action = i.getAction();
        int not_id = i.getIntExtra("not_id", -1);
        if (not_id != -1) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(not_id);
        }

        // Logs the newest stored link id and jumps to page 2, the home list.
        if ("ACTION_SHOW_NEW".equals(action)) {
            Context context = getApplicationContext();
            int id = LinkRepository.getLastLinkId(context);
            Bundle params = new Bundle();
            params.putInt("last_id", id);
            FirebaseAnalytics.getInstance(StartupActivity.this).logEvent("ACTION_SHOW_NEW", params);

            viewPager.setCurrentItem(2);
            return true;
        } else if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
            {
                // Pick/get-content launches ask for both storage permissions with request code 1
                // whenever either one is missing.
                int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // True if either check fails. For example, read granted and write denied gives
                // true, and both permissions are requested again.
                boolean no_permission = !(writePermission == PackageManager.PERMISSION_GRANTED &&
                        readPermission == PackageManager.PERMISSION_GRANTED);
                if (no_permission) {
                    try {

                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(this, permissions, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ("ACTION_SHOW_CATEGORY".equals(action)) {
            // Logs the category id, then stacks an items fragment in list mode 4 titled from
            // EXTRA_TITLE over main_content.
            Bundle params = new Bundle();
            params.putString("item_id", i.getStringExtra("cat_id"));
            FirebaseAnalytics.getInstance(StartupActivity.this).logEvent("ACTION_SHOW_CATEGORY", params);

            showCategoryFragment(i.getStringExtra("cat_id"), i.getStringExtra(Intent.EXTRA_TITLE), 4);
        } else if ("ACTION_SHOW_EXTRA_CATEGORY".equals(action)) {

            // Same as the category branch, but with list mode 10.
            Bundle params = new Bundle();
            params.putString("item_id", i.getStringExtra("cat_id"));
            FirebaseAnalytics.getInstance(StartupActivity.this).logEvent("ACTION_SHOW_EXTRA_CATEGORY", params);
            showCategoryFragment(i.getStringExtra("cat_id"), i.getStringExtra(Intent.EXTRA_TITLE), 10);

        } else if ("ACTION_VIEW_MESSAGE".equals(action)) {
            // Builds a dialog from the title and text extras, with an accent-tinted mail icon and
            // a thanks button. A missing extra leaves that part of the dialog blank.
            FirebaseAnalytics.getInstance(this).logEvent("ACTION_VIEW_MESSAGE", null);
            String extra_title = i.getStringExtra(Intent.EXTRA_TITLE);
            String extra_text = i.getStringExtra(Intent.EXTRA_TEXT);

            AlertDialog.Builder messageBuilder = new AlertDialog.Builder(this, R.style.Theme_ThemeDark_Dialog_Alert);
            // MULTIPLY mode tints the icon's pixels by the accent colour.
            PorterDuffColorFilter accentFilter = new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
            try {
                VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(),
                        R.drawable.ic_action_mail, getTheme());
                // create can return null; setIcon(null) then shows the dialog without an icon.
                if (icon != null) {
                    icon.setColorFilter(accentFilter);
                }
                messageBuilder.setIcon(icon);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            messageBuilder.setTitle(extra_title);
            messageBuilder.setMessage(extra_text);
            messageBuilder.setPositiveButton(getString(R.string.dialog_thanks), new StartupNoClickListener(this));
            final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/1_roman.ttf");
            AlertDialog messageDialog = messageBuilder.create();
            messageDialog.show();

            // getButton returns the button only after show(), so the typeface is applied after the
            // dialog is shown.
            Button positiveButton = messageDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTypeface(tf);
        } else if ("ACTION_SHOW_SETTINGS".equals(action)) {
            // Opens settings with stype 1, the same as the navigation_settings menu item.
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            settingsIntent.putExtra("stype", 1);
            startActivity(settingsIntent);
        }
        return false;
    }

    /**
     * Staggers the drawer header buttons. The play button grows from scale 0 to 1 after 300 ms,
     * and the other two fade in after 600 and 900 ms, each over 500 ms. A missing header view
     * throws, is caught and printed, and skips the remaining animations.
     */
    public final void animateHeaderButtons() {
        try {
            View header = navigationView.getHeaderView(0);
            final View playButton = header.findViewById(R.id.play_btn);

            // withStartAction runs when the animation starts, after the 300 ms delay, so the
            // button keeps its current scale until then, drops to 0 and grows back to 1.
            playButton.animate().setDuration(500).setStartDelay(300).
                    scaleX(1).scaleY(1).withStartAction(new Runnable() {
                @Override
                public void run() {
                    playButton.setScaleX(0);
                    playButton.setScaleY(0);
                }
            }).withEndAction(new Runnable() {
                @Override
                public void run() {

                }
            }).start();
            final View facebookButton = header.findViewById(R.id.facebook_btn3);
            // Alpha is set to 0 right away, so this button stays hidden until its fade begins at
            // 600 ms.
            facebookButton.setAlpha(0);
            facebookButton.animate().setDuration(500).setStartDelay(600).alpha(1).start();
            final View friendsButton = header.findViewById(R.id.friends_btn);
            friendsButton.setAlpha(0);
            friendsButton.animate().setDuration(500).setStartDelay(900).alpha(1).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with a multi-line text field. Send passes non-empty text to the feedback
     * email chooser; empty text just closes the dialog. Cancel cancels the dialog.
     */
    public void showContactDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_ThemeDark_Dialog_Alert);
        String feedback_title = getString(R.string.action_contactus);
        builder.setTitle(feedback_title);
        PorterDuffColorFilter accentFilter = new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
        try {
            VectorDrawableCompat icon = VectorDrawableCompat.create(getResources(),
                    R.drawable.ic_action_mail, getTheme());
            if (icon != null) {
                icon.setColorFilter(accentFilter);
            }

            builder.setIcon(icon);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        final EditText input = new EditText(StartupActivity.this);
        input.setHint(getString(R.string.write_to_us));
        // The multi-line flag is combined with the text class so the field accepts line breaks.
        input.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        builder.setView(input);
        builder.setPositiveButton(R.string.dialog_send, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String message = input.getText().toString();
                if (!message.isEmpty())
                    sendFeedbackFrom(StartupActivity.this, message);

            }
        }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        AlertDialog contactDialog = builder.create();
        contactDialog.show();
    }

    /**
     * Shares an invitation text followed by the store listing link through a chooser, and logs a
     * share_app analytics event first. Any exception is printed and the share is dropped.
     */
    public final void shareApp() {
        try {
            FirebaseAnalytics.getInstance(getApplicationContext()).logEvent("share_app", null);
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invitation_message) +
                    "\n" + "https://play.google.com/store/apps/details?id=com.lornerex.images");

            // Starts the chooser as a new task.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.send_to_friends)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the toolbar except when the screen was launched for pick/get-content, where onCreate
     * hid it.
     */
    public void showToolbar() {
        String action = getIntent().getAction();

        if (!(Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)))
            toolbar.setVisibility(View.VISIBLE);
    }

    /**
     * With a toolbar, sets the title on both the toolbar and the action bar and stores it in the
     * title field. Without one, it only sets the action bar title, if an action bar exists.
     */
    public final void updateTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);

            ActionBar ab = this.getSupportActionBar();
            ab.getClass();
            ab.setTitle(title);
            this.title = title;
        } else if (this.getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    /**
     * Back is handled in this order: close an open drawer; otherwise pop the fragment back stack;
     * otherwise return to the default tab; only on the default tab, ask to exit. If the drawer was
     * never set up, the failed check is caught and back falls through to the back stack test.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawerLayout.isDrawerOpen(drawerGravity)) {
                try {
                    drawerLayout.closeDrawer(drawerGravity);
                    // syncState refreshes the toggle icon to match the now closed drawer.
                    drawerToggle.syncState();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty back stack means a stacked fragment is on top, and super pops it.
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For example, back on page 1 moves to page 3, and a second back on page 3 opens the
            // exit dialog.
            int currentItem = viewPager.getCurrentItem();
            if (currentItem != DEFAULT_TAB_POSITION) {
                viewPager.setCurrentItem(DEFAULT_TAB_POSITION);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_ThemeDark_Dialog_Alert);
                String message = getString(R.string.exit_confirm_text);
                Crashlytics.log("showExitConfirm");

                builder.setMessage(message);
                String title = getString(R.string.exit_confirm_title);
                builder.setTitle(title);
                builder.setIcon(R.drawable.emoticon_cool_outline);
                // Yes, support and no each get their own listener holding this activity; the crash
                // log gets a breadcrumb before the dialog opens.
                builder.setPositiveButton(getString(R.string.dialog_yes), new StartupExitListener(this));
                // Neutral button: support text
                builder.setNeutralButton(getString(R.string.need_your_support), new StartupDialogListener(this));
                // Negative button: "no"
                builder.setNegativeButton(getString(R.string.dialog_no), new StartupLogNoListener(this));

                AlertDialog exitDialog = builder.create();
                exitDialog.show();
                // The neutral button exists only after show(). The up_rotate animator targets it,
                // its listener gets the button, and its text colour is set to app_color18.
                final Button neutralButton = exitDialog.getButton(DialogInterface.BUTTON_NEUTRAL);

                Animator a = AnimatorInflater.loadAnimator(this, R.animator.up_rotate);
                a.setTarget(neutralButton);
                a.addListener(new NeutralButtonAnimatorListener(this, neutralButton));
                a.start();
                neutralButton.setTextColor(ContextCompat.getColor(this, R.color.app_color18));

            }
        }
    }

    /**
     * Handles the three drawer header buttons; any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                Crashlytics.log("onDrawerHeaderClick, play");
                Intent i = new Intent(Intent.ACTION_VIEW);
                try {
                    // Opens the store listing through a market: URI. If no app handles it,
                    // startActivity throws and the error is printed.
                    i.setData(Uri.parse("market://details?id=com.lornerex.images"));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.facebook_btn3:
                Crashlytics.log("onDrawerHeaderClick, fb");
                Intent pageIntent = new Intent(Intent.ACTION_VIEW);
                try {
                    // Tries the app-specific page URI first. Activities that resolve it are
                    // searched, and the first whose package name contains the given substring is
                    // launched by explicit component as a new task.
                    pageIntent.setData(Uri.parse("fb://page/100000000000000"));
                    final PackageManager packageManager = getPackageManager();
                    boolean opened = false;
                    final java.util.List<ResolveInfo> resolvedActivities = packageManager
                            .queryIntentActivities(pageIntent, 0);
                    // Results are checked in the order the query returns them; the break stops at
                    // the first match.
                    for (android.content.pm.ResolveInfo info : resolvedActivities) {
                        if (info.activityInfo.packageName.contains("facebook.katana")) {
                            android.content.pm.ActivityInfo a = info.activityInfo;
                            android.content.ComponentName componentName = new android.content.ComponentName(a.applicationInfo.packageName,
                                    a.name);
                            pageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            pageIntent.setComponent(componentName);
                            opened = true;
                            startActivity(pageIntent);
                            break;
                        }
                    }
                    // No matching app was found, so the same intent is pointed at the web page
                    // instead.
                    if (!opened) {
                        pageIntent.setData(Uri.parse("https://www.facebook.com/ExamplePage/"));
                        pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(pageIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        pageIntent.setData(Uri.parse("https://www.facebook.com/ExamplePage/"));
                        pageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(pageIntent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }break;
            case R.id.friends_btn:
                Crashlytics.log("onDrawerHeaderClick, friends");
                shareApp();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the screen: status bar, pager and tabs, toolbar as action bar, drawer and header
     * buttons, the receiver, intent routing, the what's-new dialog and the pick-mode tweaks, in
     * that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup3);
        // On API 23 and above, reads windowLightStatusBar from AppTheme and makes the status bar
        // white when it is true; the typed array is recycled right after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int[] attrs = new int[]{android.R.attr.windowLightStatusBar};
            final android.content.res.TypedArray a;
            DebugLog.logVerbose("Device id", AppUtils.getAndroidId());
            a = obtainStyledAttributes(R.style.AppTheme, attrs);
            if (a.getBoolean(0, false))
                getWindow().setStatusBarColor(Color.WHITE);
            a.recycle();
        }

        toolbar = findViewById(R.id.tool_bar);
        fab = findViewById(R.id.fab);
        {
            pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

            viewPager = findViewById(R.id.pager);
            viewPager.setAdapter(pagerAdapter);
            tabLayout = findViewById(R.id.tabs);
            // setupWithViewPager creates one tab per adapter page, four here, and keeps tab and
            // page selection in step.
            tabLayout.setupWithViewPager(viewPager);
            if (AppConstants.DEFAULT_FLAG) {
                tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.tab_color5));
            }
            // Selects the default page before the tab listener below is attached.
            viewPager.setCurrentItem(DEFAULT_TAB_POSITION);

            if (AppConstants.ENABLED) {
                LinearLayout header_bar = findViewById(R.id.header_bar);
            }
            fab.setOnClickListener(new StartupPostListener(this));
            tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));
            // The toolbar must be set as the action bar before getSupportActionBar() is used here
            // and in updateTitle, which otherwise reach no action bar or a different one.
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Drawer setup is wrapped so that a missing view stops the remaining steps without
        // crashing. drawerToggle or navigationView can then stay null, which
        // setDrawerIndicatorEnabled and onBackPressed allow for.
        try {
            // Lets a listener react whenever fragments are pushed or popped.
            getSupportFragmentManager().addOnBackStackChangedListener(new StartupDrawerListener(this));
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, drawerGravity);
            drawerToggle = new StartupDrawerToggle(
                    this,
                    this,
                    drawerLayout,
                    toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close
            );

            // The toggle uses this listener for toolbar navigation clicks while its drawer
            // indicator is disabled, that is, when the up arrow shows.
            drawerToggle.setToolbarNavigationClickListener(new StartupClickListener(this));
            // Registering the toggle as a drawer listener keeps its icon in step with the drawer's
            // slide and open state.
            drawerLayout.addDrawerListener(drawerToggle);

            navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(new StartupMenuItemListener(this));
            View header = navigationView.getHeaderView(0);

            final View playButton = header.findViewById(R.id.play_btn);
            playButton.setOnClickListener(this);
            final View facebookButton = header.findViewById(R.id.facebook_btn3);
            facebookButton.setOnClickListener(this);
            final View friendsButton = header.findViewById(R.id.friends_btn);
            friendsButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Created here so that onStart, which runs after onCreate, has a receiver to register.
        this.updateReceiver = new StartupBroadcastReceiver(this);

        toolbar.setTitle("");
        getSupportActionBar().setTitle("");
        // Runs after the pager exists, because handleIntent may set the current page.
        boolean tabSelected = handleIntent();

        if (!tabSelected) {
            // 100 ms later, the default tab is selected through the tab layout. A missing tab is
            // caught and printed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        tabLayout.getTabAt(DEFAULT_TAB_POSITION).select();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }



        // The dialog appears whenever the stored flag reads false, which is also its default, so
        // it keeps showing until true is stored.
        boolean show_whats_new = AppUtils.getBoolean("show_whats_new", false);
        if (!show_whats_new) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_ThemeDark_Dialog_Alert);
            try {
                builder.setIcon(R.drawable.image_plus);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            builder.setTitle(R.string.whats_new_title);
            builder.setMessage(R.string.whats_new_text);
            builder.setPositiveButton(getString(R.string.dialog_thanks), new WhatsNewListener(this));
            builder.setOnDismissListener(new StartupDismissListener(this));
            final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/1_roman.ttf");
            final AlertDialog whatsNewDialog = builder.create();
            whatsNewDialog.show();

            // As with the message dialog, the button exists only after show().
            Button positiveButton = whatsNewDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTypeface(tf);
        }
        try {
            // In pick/get-content mode, hides the toolbar and swaps the first tab's icon to a
            // star. A tab without a custom view throws here, and the exception is caught.
            String action = getIntent().getAction();

            if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
                hideToolbar();
                View tabView = tabLayout.getTabAt(0).getCustomView();
                ImageView tabIcon = tabView.findViewById(R.id.tab_icon);
                tabIcon.setImageResource(R.drawable.ic_star);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs the low-memory callback only when logging is enabled; logging errors are ignored.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            if (AppConstants.LOG_ENABLED)
                Log.v("com.lornerex.images", "onLowMemory");
        } catch (Exception e) {
        }
    }

    /**
     * Each handled item acts and breaks out of the switch; the method then returns the superclass
     * result for every item. Item titles go to the crash log as breadcrumbs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Crashlytics.log("MenuItem: " + item.getTitle());
        switch (item.getItemId()) {
            case R.id.profile_item:
                showProfileFragment();
                break;
            case R.id.new_post_item:
                // A new post requires a profile; without one, the profile fragment opens instead.
                if (!ProfilePrefs.hasProfile()) {
                    showProfileFragment();
                } else
                    startActivity(new Intent(this, PostImageActivity.class));
                break;
            case R.id.action_follow:
                Intent setupIntent = new Intent(this, SetupActivity.class);
                // Opens setup with setup_mode 2.
                setupIntent.putExtra("setup_mode", 2);
                startActivity(setupIntent);
                break;
            case R.id.show_hist_item:
                // An empty recent-links list only shows a toast. Otherwise list mode 14 is stacked
                // with the fav_title heading.
                if (LinkRepository.getRecentLinks().isEmpty())
                    ToastHelper.showToast(getString(R.string.no_hist_data_found), Toast.LENGTH_LONG);
                else {
                    ItemsFragment plainFragment = ItemsFragment.newInstanceWithTitle(14,
                            "0", getString(R.string.fav_title));
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    // The four animations are enter, exit, pop enter and pop exit, so pushing and
                    // popping slide the same way.
                    fragmentTransaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.slide_in_left, R.animator.slide_out_right);
                    // add rather than replace keeps the pager underneath, and addToBackStack lets
                    // back remove the fragment again.
                    fragmentTransaction.add(R.id.main_content, plainFragment, AppUtils.getFragmentTag());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
            case R.id.show_fav_item:
                // With no favourite categories, shows a toast; otherwise stacks list mode 7.
                if (LinkRepository.getFavoriteCategories(this).isEmpty())
                    ToastHelper.showToast(getString(R.string.no_data_found), Toast.LENGTH_LONG);
                else {
                    ItemsFragment plainFragment = ItemsFragment.newInstanceWithTitle(7,
                            "0", getString(R.string.fav_title));
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.slide_in_left, R.animator.slide_out_right);
                    fragmentTransaction.add(R.id.main_content, plainFragment, AppUtils.getFragmentTag());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
            // The top list, mode 11, is stacked without any emptiness check.
            case R.id.show_top_item:
                ItemsFragment plainFragment = ItemsFragment.newInstanceWithTitle(11,
                        "0", getString(R.string.top_title));
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.slide_in_left, R.animator.slide_out_right);
                fragmentTransaction.add(R.id.main_content, plainFragment, AppUtils.getFragmentTag());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
            case R.id.show_stickers_item:
                Fragment stickersFragment = new StickerItemsFragment();
                Bundle bundle = new Bundle();
                // The sticker list reads its list_type and cat_id from these arguments.
                bundle.putInt("list_type", 11);
                bundle.putString("cat_id", "1");
                stickersFragment.setArguments(bundle);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.slide_in_left,
                        R.animator.slide_out_right);
                fragmentTransaction.add(R.id.main_content, stickersFragment, AppUtils.getFragmentTag());
                fragmentTransaction.addToBackStack(null);

                fragmentTransaction.commit();
                break;
            case R.id.action_update:
                // Closes the drawer first. Then the request is dropped with a toast if host
                // blocking is detected.
                if (drawerLayout.isDrawerOpen(drawerGravity))
                    drawerLayout.closeDrawer(drawerGravity);
                if (AppUtils.isHostsBlocked(true)) {
                    ToastHelper.showToast(getString(R.string.adblocker_enabled), Toast.LENGTH_LONG);
                    break;
                }
                // Throttles manual updates. For example, h = 1 shows the no-new-images toast and
                // stops, while h = 5 goes on to the update.
                long h = AppUtils.hoursSinceLastUpdate();
                Crashlytics.setLong("getLastUpdateHours", h);
                // With DEV_MODE, h is forced to 3, which is not below 3, so the update always
                // goes ahead.
                if (AppConstants.DEV_MODE) h = 3;
                if (h < 3) {
                    try {
                        if (!isFinishing())
                            ToastHelper.showToast(getString(R.string.no_new_images), Toast.LENGTH_LONG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                final String text = getString(R.string.please_wait_update);
                if (!isFinishing()) {
                    // The dialog is built on first use and reused; cancelable lets the user close
                    // it with back.
                    if (progressDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(StartupActivity.this, R.style.Theme_ThemeDark_Dialog_Alert);
                        builder.setView(R.layout.dialog_progress);
                        progressDialog = builder.create();
                    }
                    progressDialog.setCancelable(true);
                    progressDialog.show();

                    // The dialog's views exist only after show(), and the text view is
                    // null-checked before use.
                    TextView progressText = progressDialog.findViewById(R.id.progress_text);
                    if (progressText != null) {
                        progressText.setText(text);
                        progressText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font2.otf"));
                    }

                }

                // One-time update request, only run when connected
                final OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(UpdateNowWorker.class);
                Constraints.Builder constraintsBuilder = new Constraints.Builder();
                constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
                requestBuilder.setConstraints(constraintsBuilder.build());
                requestBuilder.addTag("update_now_worker");
                final WorkRequest updateNowRequest = requestBuilder.build();
                // Cancelling work with the same tag before enqueueing means an earlier unfinished
                // update does not run alongside the new one.
                WorkManager.getInstance().cancelAllWorkByTag("update_now_worker");
                WorkManager.getInstance().enqueue(updateNowRequest);
                // The observer is bound to this activity's lifecycle. Once the work reaches a
                // finished state (succeeded, failed or cancelled), it logs the count stored under
                // totalKey, or 0 if absent.
                WorkManager.getInstance().getWorkInfoByIdLiveData(updateNowRequest.getId()).observe(this, workStatus -> {
                    if (workStatus != null && workStatus.getState().isFinished())
                        DebugLog.logVerbose("myDefaultValue", workStatus.getOutputData().getInt(totalKey, 0));
                });
                break;
            case R.id.contact_us_action:
                // Opens the contact dialog, then closes the drawer if it is open.
                showContactDialog();
                if (drawerLayout.isDrawerOpen(drawerGravity))
                    drawerLayout.closeDrawer(drawerGravity);
                break;
            case R.id.navigation_settings:
                Intent i = new Intent(this, SettingsActivity.class);
                i.putExtra("stype", 1);
                startActivity(i);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after the activity's state is restored. It syncs the toggle, then shows the drawer icon
     * and a blank title when no fragment is stacked, or the up arrow when one is.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            drawerToggle.syncState();
            if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setDrawerIndicatorEnabled(true);
                updateTitle("");
                {
                    ConstraintLayout layout = findViewById(R.id.main_layout);
                    ConstraintSet constraintSet = new ConstraintSet();
                    // beginDelayedTransition animates the next layout changes inside main_layout.
                    TransitionManager.beginDelayedTransition(layout, null);
                    constraintSet.clone(layout);
                }

            } else {
                setDrawerIndicatorEnabled(false);
                ConstraintLayout layout = findViewById(R.id.main_layout);
                ConstraintSet constraintSet = new ConstraintSet();
                TransitionManager.beginDelayedTransition(layout, null);
                constraintSet.clone(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The list resets run only when a pending message was waiting; any failure is printed.
            if (pendingMessage.length() > 0) {
                ToastHelper.showAlertToast(pendingMessage, 2);
                pendingMessage = "";
                // Page 1 is DEFAULT_TAB_POSITION - 2, the latest list, which is reloaded below.
                if (viewPager != null && pagerAdapter != null)
                    viewPager.setCurrentItem(DEFAULT_TAB_POSITION - 2);
                if (latestFragment == null)
                    latestFragment = ItemsFragment.newInstance(3, "1");
                // reload is called even on a fragment created just now and not yet attached.
                latestFragment.reload();
                if (homeFragment == null)
                    homeFragment = ItemsFragment.newInstance(1, "1");
                homeFragment.reload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The filter covers six local actions, from update results and title changes to ad load
        // results and new posts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATE_SUCCESS");
        intentFilter.addAction("NO_UPDATE");
        intentFilter.addAction("APP_TITLE_CHANGE");
        intentFilter.addAction("FULLADS_LOADED");
        intentFilter.addAction("FULLADS_FAILED");
        intentFilter.addAction("ACTION_NEW_POST");
        // Registered on the local broadcast manager, so only broadcasts sent inside this app
        // arrive. Unregistered first, so it is registered once however often the screen starts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver((updateReceiver), intentFilter);
    }

    @Override
    public void onDestroy() {
        // The local broadcast manager outlives the screen, so a receiver left there would keep a
        // destroyed screen acting on broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent i) {
        // Each call to this overload, or to startActivityForResult below, is followed by the fade
        // transition, including the share, settings and chooser launches.
        super.startActivity(i);
        afterLaunchFrom(this);
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode) {
        super.startActivityForResult(i, requestCode);
        afterLaunchFrom(this);
    }

    /**
     * Runs after each screen that an activity of the app opens, so every new screen comes in with
     * the same fade.
     */
    public static void afterLaunchFrom(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Forwards to updateTitle, with the same toolbar rules.
     */
    public static void updateTitleOf(StartupActivity activity, String title) {
        activity.updateTitle(title);
    }

    /**
     * Opens an email chooser addressed to the stored contact address, or to the default when none
     * is stored, under a fixed subject. The body is a blank line, the message, a dashed separator
     * and the device info. The message/rfc822 type narrows the chooser to apps that handle email.
     * Any failure is silently ignored.
     */
    public final void sendFeedbackEmail(final String message) {
        try {
            String feedback_title = getString(R.string.action_contactus);
            String systemInfo = AppUtils.getDeviceInfo();
            Intent send = new Intent(android.content.Intent.ACTION_SEND);
            send.setType("message/rfc822");
            send.putExtra(android.content.Intent.EXTRA_EMAIL,
                    new String[]{AppUtils.getString("contact_us_email", "contact@apps.example")});
            send.putExtra(android.content.Intent.EXTRA_SUBJECT, "راسلنا");
            send.putExtra(android.content.Intent.EXTRA_TEXT,
                    "\n" + message + "\n\n--------------------\n" + systemInfo);
            startActivity(Intent.createChooser(send, feedback_title));
        } catch (Exception e) {
        }
    }

    public static void sendFeedbackFrom(StartupActivity activity, String message) {
        activity.sendFeedbackEmail(message);
    }

    /**
     * Does nothing while the activity is finishing or before the update path has created the
     * dialog.
     */
    public static void dismissProgressDialog(StartupActivity activity) {
        if (!activity.isFinishing() && activity.progressDialog != null)
            activity.progressDialog.dismiss();
    }

    /**
     * Does nothing before the drawer toggle exists. It changes the indicator only when the
     * requested state differs from the current one, but syncs the toggle on every call. Errors are
     * ignored.
     */
    public void setDrawerIndicatorEnabled(boolean enable) {
        try {
            if (drawerToggle == null)
                return;
            if (enable != drawerToggle.isDrawerIndicatorEnabled()) {
                drawerToggle.setDrawerIndicatorEnabled(enable);
            }
            drawerToggle.syncState();
        } catch (Exception e) {
        }
    }

    /**
     * Lazily creates the home list, with list type 1 and id "1"; pager page 2 and onResume share
     * it.
     */
    public static Fragment getHomeFragmentOf(StartupActivity activity) {
        if (activity.homeFragment == null) {
            activity.homeFragment = ItemsFragment.newInstance(1, "1");
        }
        return activity.homeFragment;
    }

    /**
     * Unlike the menu paths, no animations are set and the commit allows state loss.
     */
    public final void showCategoryFragment(String id, String title, int mode) {
        ItemsFragment plainFragment = ItemsFragment.newInstanceWithTitle(mode, id, title);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.add(R.id.main_content, plainFragment, AppUtils.getFragmentTag());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        updateTitle(title);
    }

    public void onPostSetup() {
    }

    /**
     * A list or pager fragment of this activity started: the memory monitor runs while image lists
     * are on screen.
     */
    public void onListFragmentStarted() {
        // Each call posts a run; the runnable's own removeCallbacks keeps the repeat loop single.
        mainHandler.post(memoryMonitor);
    }

    /**
     * Removes the pending run, which stops the 3-second loop.
     */
    public void onListFragmentStopped() {
        mainHandler.removeCallbacks(memoryMonitor);
    }

    /**
     * A state pager adapter saves and restores page fragments as they leave and return to the
     * screen. getItem returns the cached fields, so a page gets the same fragment instance while
     * this activity lives.
     */
    public class MainPagerAdapter extends FragmentStatePagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Page 0 depends on the launch action: pick/get-content mode shows list type
                    // 11 with an empty id, and other launches show list type 15 with id "1".
                    String action = getIntent().getAction();

                    if (Intent.ACTION_PICK.equals(action) || Intent.ACTION_GET_CONTENT.equals(action)) {
                        if (pickFragment == null)
                            pickFragment = ItemsFragment.newInstance(11, "");
                        return pickFragment;
                    } else {
                        if (listFragment == null) {
                            listFragment = ItemsFragment.newInstance(15, "1");
                        }
                        return listFragment;
                    }
                case 1:
                    // Pages 1 and 2 go through the static accessors so they share instances with
                    // onResume and getHomeFragment.
                    return getLatestFragmentOf(StartupActivity.this);
                case 2:
                    return getHomeFragmentOf(StartupActivity.this);
                case 3:
                    if (popularFragment == null) {
                        popularFragment = ItemsFragment.newInstance(2, "1");
                    }
                    return popularFragment;
                // Never reached while getCount() returns 4, but it returns the home fragment rather than
                // null.
                default:
                    return getHomeFragmentOf(StartupActivity.this);
            }
        }


        @Override
        public int getCount() {
            // Must agree with the cases in getItem(int) and with DEFAULT_TAB_POSITION.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No text titles come from the adapter; tabs are identified by the icons in their
            // custom views.
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // causes adapter to reload all Fragments when
            // notifyDataSetChanged is called
            return POSITION_NONE;
        }
    }

    /**
     * Stacks a new profile fragment with the slide animations, allowing state loss. Each call adds
     * another instance to the back stack.
     */
    public final void showProfileFragment() {

        ProfileFragment profileFragment = new ProfileFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_out_right, R.animator.slide_in_left, R.animator.slide_out_right);
        fragmentTransaction.add(R.id.main_content, profileFragment, AppUtils.getFragmentTag());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

}
