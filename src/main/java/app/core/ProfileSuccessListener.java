package app.core;

import com.lornerex.images.CommentsActivity;

import d.e.b.a.n.f_2;
import d.e.d.s.i_2;

/**
 * Success callback for the profile read; the result is ignored.
 */
public class ProfileSuccessListener implements f_2<i_2> {

	public ProfileSuccessListener(CommentsActivity listener) {

	}

	@Override
	public void a(i_2 documentSnapshot) {
		// Nothing to do on success
	}
}
