package app.items;

/**
 * Reloads a list from scratch once the stored items changed (ACTION_ITEMS_UPDATED): the old rows
 * go, and loadItems fills the list again, headers included.
 */
public class RefreshItemsRunnable implements Runnable {
    public final ItemsPagerFragment fragment;

    public RefreshItemsRunnable(ItemsPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.items.clear();
        // The adapter hears of the emptied list before reloadItems refills it, so it never draws
        // rows that are gone.
        fragment.itemAdapter.notifyDataSetChanged();
        ItemsPagerFragment.reloadItems(fragment);
    }
}
