package app.items;

import app.core.AppConstants;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

public class GifItemsListener implements OnSuccessListener {
    public final ItemsPagerFragment fragment;
    public final FirebaseFirestore store;

    public GifItemsListener(ItemsPagerFragment fragment, FirebaseFirestore store) {
        this.fragment = fragment;
        this.store = store;
    }

    @Override
    public void onSuccess(Object obj) {
        // Runs when a page's last document arrives. A snapshot that exists is taken as a reason to
        // query the next page of GifItems.
        DocumentSnapshot snapshot = (DocumentSnapshot) obj;
        try {
            if (snapshot.exists()) {
                // Newest first by create_date, starting after this snapshot, and at most MAX_ITEMS
                // rows.
                Query query = store.collection("GifItems")
                        .orderBy("create_date", Query.Direction.DESCENDING).startAfter(snapshot).limit(AppConstants.MAX_ITEMS.intValue());
                ItemsPagerFragment.loadGifsFor(fragment, query);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
