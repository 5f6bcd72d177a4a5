/*
 * Lets the user enter a display name and pick an avatar in a list row. The constructor looks up
 * the views, gives the name field a bundled font and wires two buttons. The avatar reports code
 * 31. OK copies the typed name into the bound item, saves it under the key "user_name" through
 * AppUtils and reports code 32 with the name as extra. bind must run before OK is tapped, because
 * the OK handler writes into the item bind stored.
 */
package app.ads.ui;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornerex.images.R;

import app.callback.ItemActionListener;
import app.core.model.EmptyItem;
import app.core.util.AppUtils;

public class UserNameViewHolder extends EmptyViewHolder {


    public TextView userName;
    public Button okButton;
    public EmptyItem user;
    public ImageView userLogo;

    public ItemActionListener actionListener;


    public UserNameViewHolder(View v, ItemActionListener callback) {
        super(v);
            actionListener = callback;

            userName = v.findViewById(R.id.user_name);
            userLogo = v.findViewById(R.id.user_logo);
           Typeface.createFromAsset(
                    v.getContext().getAssets(),
                    "fonts/font2.otf");

            okButton =  v.findViewById(R.id.ok_btn);
            // createFromAsset throws a RuntimeException if the asset cannot be read, and that
            // would propagate out of this constructor.
            Typeface typeface = Typeface.createFromAsset(
                    v.getContext().getAssets(),
                    "fonts/1_roman.ttf");

            userName.setTypeface(typeface);

            userLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (actionListener != null)
                        actionListener.onItemAction(getAdapterPosition(), 31);
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, the whole step is skipped: the item is not updated and
                    // nothing is saved.
                    if (actionListener != null) {
                        // user is null until bind has run, so this line depends on a prior bind.
                        user.user_name = userName.getText().toString();
                        AppUtils.saveString("user_name",userName.getText().toString());
                        actionListener.onItemActionWithExtra(getAdapterPosition(), 32, userName.getText().toString());
                    }
                }
            });

    }

    public void bind(EmptyItem user) {
        ColorStateList colorStateList= AppUtils.getTint(itemView.getContext());
        this.user = user;

        // Only the tint list's default color is applied, so pressed or disabled states do not
        // change the text color.
        userName.setTextColor(colorStateList.getDefaultColor());
        // Whitespace-only values count as empty and leave the current text or image in place. A
        // null value would throw NullPointerException at trim.
        if (!user.user_name.trim().isEmpty())
            userName.setText(user.user_name);
        if (!user.user_logo.trim().isEmpty())
        userLogo.setImageURI(Uri.parse(this.user.user_logo));
    }
}
