package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lornerex.images.CommentsActivity;
import com.lornerex.images.R;

import java.util.List;

/**
 * Adapter for the font picker list: every row shows the same label text, drawn in the font at the
 * matching position of fonts.
 */
public class FontAdapter extends ArrayAdapter<CharSequence> {

	public final List fonts;

	public final CommentsActivity activity;

	public FontAdapter(CommentsActivity activity, Context context, int layoutResId, int textViewResId, CharSequence[] objects, List fonts) {
		super(context, layoutResId, textViewResId, objects);
		this.activity = activity; this.fonts = fonts;
	}

	/**
	 * <p>Provides a view for an AdapterView (ListView, GridView, etc.)</p>
	 *
	 * @param position    The position in the list of data that should be displayed in the
	 *                    list item view.
	 * @param convertView The recycled view to populate.
	 * @param parent      The parent ViewGroup that is used for inflation.
	 * @return The View for the position in the AdapterView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = super.getView(position, convertView, parent);
		TextView textView= view.findViewById(android.R.id.text1);

		try {
			// Any failure here, such as a missing font asset, is logged and the row is still
			// returned with whatever styling was applied before the failure.
			textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.comment_item));
			textView.setText(R.string.choose_font_item);
			// fonts must hold asset file names under "fonts/" and be at least as long as the
			// adapter's item array, or the get throws and the row keeps the default typeface.
			textView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + (String) fonts.get(position)));
		}catch (Exception e){
			e.printStackTrace();
		}
		return view;
	}
}
