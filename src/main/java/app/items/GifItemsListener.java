package app.items;

import app.core.AppConstants;
import d.e.b.a.n.f_2;
import d.e.d.s.j_2;

public class GifItemsListener implements f_2 {
    public final ItemsFragment2 fragment;
    public final d.e.d.s.o store;

    public GifItemsListener(ItemsFragment2 fragment, d.e.d.s.o store) {
        this.fragment = fragment;
        this.store = store;
    }

    @Override
    public void a(Object obj) {
        // Runs when a page's last document arrives. A true a() result is taken as a reason to
        // query the next page of GifItems.
        j_2 snapshot = (j_2) obj;
        try {
            if (snapshot.a()) {
                // Newest first by create_date, starting after this snapshot, and at most MAX_ITEMS
                // rows.
                d.e.d.s.b0 query = store.a("GifItems")
                        .a("create_date", d.e.d.s.b0.a_2.DESCENDING).a(snapshot).a(AppConstants.MAX_ITEMS.intValue());
                ItemsFragment2.loadFeedGifs(fragment, query);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
