/*
 * Loads a banner into an ads fragment's root view when a "CONNECTION_OPEN" broadcast arrives,
 * using the stored banner type to choose the network.
 */
package app.items;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lornerex.images.frg.AdsFragment;

import app.core.util.AppUtils;

public class AdsReceiver extends BroadcastReceiver {
	
	public final AdsFragment fragment;
	
	public AdsReceiver(AdsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts are ignored when the fragment is not added or is detached.
		if(!fragment.isAdded()|| this.fragment.isDetached())
			return;
		
		// With no stored value, the default of 1 selects AdMob. Type 2 selects Facebook, and any
		// other value loads nothing.
		int bannerType = AppUtils.getInt("banner_type",
				1);
		// A null root view means the fragment has no view yet, so there is nowhere to place a
		// banner.
		if (fragment.rootView == null)
			return;
		if (
				intent.getAction() != null &&
						intent.getAction().equals("CONNECTION_OPEN"))
			switch (bannerType) {
			case 1:
				try {
					fragment.loadAdMobBanner(fragment.rootView);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			case 2:
				try {
					fragment.loadFacebookBanner(fragment.rootView);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
	}
}
