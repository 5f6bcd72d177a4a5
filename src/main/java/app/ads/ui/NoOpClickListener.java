/*
 * Click listener that ignores every tap; the holder passed in is not kept.
 */
package app.ads.ui;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {

    public NoOpClickListener(SmallImageViewHolder holder) {
    }

    @Override
    public void onClick(View v) {

    }
}
