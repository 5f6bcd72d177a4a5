/*
 * Click handler that calls the holder's saveImage and reports action 19 with the returned absolute
 * path. With no listener set, saving is skipped, and any exception is printed and swallowed.
 */
package app.ads.ui;

import android.view.View;

public class FileClickListener implements View.OnClickListener {

    public final ImageViewHolder host;

    public FileClickListener(ImageViewHolder viewHolder) {
        this.host = viewHolder;
    }
    @Override
    public void onClick(View view) {

        try{

            if (host.listener != null)
                host.listener.onItemActionWithExtra(host.getAdapterPosition(), 19,
                        host.saveImage().getAbsolutePath());
        }catch (Exception e){
            e.printStackTrace();
        }


    }

}
