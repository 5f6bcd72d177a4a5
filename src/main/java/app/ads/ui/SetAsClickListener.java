/*
 * Click handler for a set-as control: plays the image_click animation on the clicked view, then
 * sends action code 35 and the holder's adapter position to the holder's listener, when one is
 * set.
 */
package app.ads.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lornerex.images.R;

public class SetAsClickListener implements View.OnClickListener {

	public final ImageViewHolder holder;

	public SetAsClickListener(ImageViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		try {
			Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.image_click);
			v.startAnimation(animation);

			if (holder.listener != null) {
				holder.listener.onItemAction(holder.getAdapterPosition(), 35);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
