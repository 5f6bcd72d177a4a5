/*
 * Dialog choice listener that applies the chosen font to the comment box and stores it in the
 * activity's profile; which indexes fonts, whose entries are file names under the assets folder
 * "fonts/".
 */
package app.core;

import android.content.DialogInterface;
import android.graphics.Typeface;

import app.core.db.LinkRepository;
import app.core.util.DebugLog;
import app.util.CommonUtils;

import com.lornerex.images.CommentsActivity;

import java.util.List;

public class FontSelectListener implements  DialogInterface.OnClickListener{

	public final List fonts;

	public final CommentsActivity activity;

	public FontSelectListener(CommentsActivity activity, List fonts) {
		this.activity= activity;
		this.fonts = fonts;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// If the asset cannot be loaded, this throws before the comment box or the profile is
		// changed.
		Typeface t = Typeface.createFromAsset(activity.getAssets(),
				CommonUtils.newBuilder("fonts/").append((String) fonts.get(which)).toString());

		activity.commentText.setTypeface(t);		
		activity.profile.preferred_font = (String)fonts.get(which);

		// Only a profile with a non-empty user_id writes FONT to its profile document; otherwise
		// only the in-memory profile changes.
		if (!activity.profile.user_id.isEmpty()) {
			LinkRepository.getProfileRef()
					.document(activity.profile.user_id)
					.update("FONT", activity.profile.preferred_font)
					.addOnSuccessListener(new CommentsImageListener(activity))
					.addOnFailureListener(new CommentsFailureListener(activity));
		}
		
		DebugLog.logVerbose((String) fonts.get(which));
	}
}
