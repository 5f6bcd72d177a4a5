package app.ads.ui;

import com.lornerex.images.R;

/**
 * Delayed task that bounces the happy icon only when the id given is img_happy; any other id does
 * nothing.
 */
public class HappyRunnable implements Runnable {
	public final RatingViewHolder holder;

	public final int viewId;

	public HappyRunnable(RatingViewHolder holder, int viewId) {
		this.holder = holder;
		this.viewId = viewId;
	}

	@Override
	public void run() {
		if (viewId == R.id.img_happy) {
			RatingViewHolder.bounceHappyIcon(holder);
		}
	}
}
