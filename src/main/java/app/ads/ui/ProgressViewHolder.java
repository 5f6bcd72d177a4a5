/*
 * Holder for a loading row; it only looks up its progress bar and sets no state, listeners or
 * binding, so the row shows whatever its layout defines.
 */
package app.ads.ui;

import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lornerex.images.R;

public class ProgressViewHolder extends RecyclerView.ViewHolder {


    public ProgressViewHolder(View view) {
        super(view);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }


    }
}
