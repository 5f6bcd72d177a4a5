package app.items;

import app.core.AppConstants;
import d.e.b.a.n.f_2;
import d.e.d.s.j_2;

public class FeedItemsListener implements f_2 {
    public final ItemsFragment2 fragment;
    public final d.e.d.s.o store;

    public FeedItemsListener(ItemsFragment2 fragment, d.e.d.s.o store) {
        this.fragment = fragment;
        this.store = store;
    }

    @Override
    public void a(Object obj) {
        j_2 snapshot = (j_2) obj;
        try {
            if (snapshot.a()) {
                // Items with the most uses come first, starting after this snapshot, and at most
                // MAX_ITEMS rows.
                d.e.d.s.b0 query = store.a("ItemsFeed")
                        .a("USES", d.e.d.s.b0.a_2.DESCENDING).a(snapshot).a(AppConstants.MAX_ITEMS.intValue());
                ItemsFragment2.loadFeedItems(fragment, query);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
