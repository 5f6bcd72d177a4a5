/*
 * Success callback for fetching a page's last document. If that document exists, it builds the
 * next ItemsFeed page query, ordered by USES descending, starting after that document and capped
 * at AppConstants.MAX_ITEMS. It then hands the query to ItemsPagerFragment.loadTopImagesFor.
 */
package app.items;

import app.core.AppConstants;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

public class FeedItemsListener implements OnSuccessListener {
    public final ItemsPagerFragment fragment;
    public final FirebaseFirestore store;

    public FeedItemsListener(ItemsPagerFragment fragment, FirebaseFirestore store) {
        this.fragment = fragment;
        this.store = store;
    }

    @Override
    public void onSuccess(Object obj) {
        // The raw OnSuccessListener delivers an Object, so this cast requires the task to yield a
        // DocumentSnapshot. The cast sits outside the try below.
        DocumentSnapshot snapshot = (DocumentSnapshot) obj;
        try {
            if (snapshot.exists()) {
                // startAfter with a snapshot resumes the USES ordering just past that document, so
                // one page does not repeat the previous one.
                Query query = store.collection("ItemsFeed")
                        .orderBy("USES", Query.Direction.DESCENDING).startAfter(snapshot).limit(AppConstants.MAX_ITEMS.intValue());
                ItemsPagerFragment.loadTopImagesFor(fragment, query);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
