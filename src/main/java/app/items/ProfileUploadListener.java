package app.items;

import android.content.Intent;
import android.net.Uri;

import b.r.a.a_2;

import app.core.util.AppUtils;

import d.e.b.a.n.d_2;
import d.e.b.a.n.i_2;

public class ProfileUploadListener implements d_2<Uri> {
    public final ProfileFragment activity;

    public ProfileUploadListener(ProfileFragment myAccountActivity) {
        activity = myAccountActivity;
    }

    /**
     * On success, saves the returned URL as "profile_logo" before broadcasting the result. The
     * broadcast goes out only while the fragment is alive.
     */
    @Override
    public void a(i_2<Uri> task) {
        Intent intent = new Intent();
        if (task.e()) {
            AppUtils.saveString("profile_logo", task.b().toString());
            intent.setAction("ACTION_PROFILE_UPDATE_SUCCEED");
            ProfileFragment.uploadLogoSafely(activity);
        } else
            intent.setAction("ACTION_PROFILE_UPDATE_FAIL");
        if (ProfileFragment.isAlive(activity))
            a_2.a(activity.n()).a(intent);
    }
}
