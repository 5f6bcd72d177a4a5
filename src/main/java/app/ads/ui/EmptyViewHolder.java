/*
 * Bare holder that keeps only its item view; the image and text holders extend it.
 */
package app.ads.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
