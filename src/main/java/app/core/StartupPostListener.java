package app.core;

import android.content.Intent;
import android.view.View;

import app.core.util.ProfilePrefs;

import com.lornerex.images.PostImageActivity;
import com.lornerex.images.StartupActivity;

public class StartupPostListener implements View.OnClickListener {

	public final StartupActivity activity;
	
	public StartupPostListener(StartupActivity activity) {

        this.activity = activity;
	}

	/**
	 * Called when a view has been clicked.
	 *
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		// Without a stored profile the click shows a fragment instead of opening the post screen.
		if (!ProfilePrefs.hasProfile()) {
			StartupActivity.showProfileFrom(activity);
		} else {
			Intent intent = new Intent(activity, PostImageActivity.class);
			activity.startActivity(intent);
		}
	}
}
