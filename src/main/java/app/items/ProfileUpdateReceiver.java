/*
 * Handles the local broadcasts sent after a profile image upload and updates ProfileFragment's UI.
 * On failure it closes the progress dialog, shows an error toast and restores the logo. On success
 * it closes the dialog, re-enables the OK button and shows a success toast.
 */
package app.items;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.lornerex.images.R;

import app.core.util.ToastHelper;

public class ProfileUpdateReceiver extends BroadcastReceiver {
    public final ProfileFragment fragment;

    public ProfileUpdateReceiver(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ACTION_PROFILE_UPDATE_FAIL")) {
            try {
                // Both paths first check that the fragment is still alive, because the broadcast
                // may arrive after it has gone.
                if (ProfileFragment.isAlive(fragment)) {
                    fragment.dismissDialog();
                    ToastHelper.showToast(fragment.getString(R.string.upload_image_fail), 1);
                    fragment.showLogo();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (intent.getAction().equals("ACTION_PROFILE_UPDATE_SUCCEED") &&
                ProfileFragment.isAlive(fragment)) {

            fragment.dismissDialog();

            // The button is changed only when the host is active and a context exists, because
            // getDrawable needs a context. The success toast below is shown either way.
            if (fragment.isHostActive() && fragment.getContext() != null) {
                fragment.okButton.setBackground(ContextCompat.getDrawable(fragment.getContext(), R.drawable.send_btn));
                fragment.okButton.setEnabled(true);
            }

            ToastHelper.showToast(fragment.getString(R.string.upload_image_succeed), 2);
        }
    }
}
