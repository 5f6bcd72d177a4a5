/*
 * Completion callback for a task that yields the profile image's Uri. On success it saves the Uri
 * as a string under "profile_logo" and calls ProfileFragment.uploadLogoSafely. Either way it sends
 * ACTION_PROFILE_UPDATE_SUCCEED or ACTION_PROFILE_UPDATE_FAIL, which ProfileUpdateReceiver
 * handles.
 */
package app.items;

import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.core.util.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class ProfileUploadListener implements OnCompleteListener<Uri> {
    public final ProfileFragment fragment;

    public ProfileUploadListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(Task<Uri> task) {
        Intent intent = new Intent();
        if (task.isSuccessful()) {
            AppUtils.saveString("profile_logo", task.getResult().toString());
            intent.setAction("ACTION_PROFILE_UPDATE_SUCCEED");
            ProfileFragment.uploadLogoSafely(fragment);
        } else
            intent.setAction("ACTION_PROFILE_UPDATE_FAIL");
        // The broadcast is skipped when the fragment is no longer alive, since its context is
        // needed to reach LocalBroadcastManager. The saved string stays in place.
        if (ProfileFragment.isAlive(fragment))
            LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(intent);
    }
}
