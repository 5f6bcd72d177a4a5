/*
 * Reacts to the app's broadcast actions inside StartupActivity: title changes, the outcome of an
 * image update check, and requests to post a new image. An update result dismisses the progress
 * dialog. When images were added, the message is either held back behind a full-screen ad or shown
 * at once along with a fragment reload.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.lornerex.images.PostImageActivity;
import com.lornerex.images.R;
import com.lornerex.images.StartupActivity;

import app.ads.FullAdManager;
import app.items.ItemsFragment;
import app.core.util.ProfilePrefs;
import app.core.util.ToastHelper;

public class StartupBroadcastReceiver extends BroadcastReceiver {
    public final StartupActivity activity;

    public StartupBroadcastReceiver(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("APP_TITLE_CHANGE")) {
            try {
                String title = intent.getStringExtra("TITLE");
                StartupActivity.updateTitleOf(activity, title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals("UPDATE_SUCCESS")) {
            // A finishing activity skips all work for this action, including the dialog dismissal.
            if (activity.isFinishing()) {
                return;
            }
            StartupActivity.dismissProgressDialog(activity);
            // The count defaults to 0 when the extra is missing, and a zero count, like an
            // explicit one, only dismisses the dialog.
            int updateCount = intent.getIntExtra("images_count", 0);
            if (updateCount > 0) {
                String message = String.format(activity.getString(R.string.new_images_added), updateCount);
                // When an ad is shown, the message is kept in pendingMessage instead of being
                // toasted now. No page switch or reload happens in that branch.
                if (FullAdManager.INSTANCE.showIfReady()) {
                    activity.pendingMessage = message;
                } else {
                    ToastHelper.showAlertToast(message, 2);

                    ViewPager pager = activity.viewPager;
                    // The adapter's count is read (and left unused) before switching to page 1.
                    activity.pagerAdapter.getCount();
                    // Page 1 is selected before both fragments reload, and the casts below require
                    // both fragments to be ItemsFragment instances.
                    pager.setCurrentItem(1);

                    ItemsFragment frag = ((ItemsFragment) StartupActivity.getLatestFragmentOf(activity));
                    frag.reload();

                    ItemsFragment frag1 = ((ItemsFragment) activity.getHomeFragment());
                    frag1.reload();

                }
            }
        } else if (intent.getAction().equals("NO_UPDATE")) {
            StartupActivity.dismissProgressDialog(activity);
            ToastHelper.showToast(activity.getString(R.string.no_new_images), Toast.LENGTH_LONG);
        } else if (intent.getAction().equals("ACTION_NEW_POST")) {
            // Users without a profile are sent to create one instead of to the post screen.
            if (!ProfilePrefs.hasProfile()) {
                StartupActivity.showProfileFrom(activity);
            } else {
                Intent i = new Intent(activity, PostImageActivity.class);
                activity.startActivity(i);
            }
        }
    }
}
