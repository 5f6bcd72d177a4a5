package app.items;

/**
 * Reloads a list from scratch once the stored items changed (ACTION_ITEMS_UPDATED): the old rows
 * go, and loadItems fills the list again, headers included.
 */
public class RefreshItemsRunnable implements Runnable {
    public final ItemsFragment2 fragment;

    public RefreshItemsRunnable(ItemsFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.items.clear();
        fragment.itemAdapter.notifyDataSetChanged();
        ItemsFragment2.reloadItems(fragment);
    }
}
