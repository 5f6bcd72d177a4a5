/*
 * Local broadcast receiver that keeps a fragment's item list in step with changes made elsewhere.
 * Built with an ItemsPagerFragment, it handles category favourite changes, a full refresh and a
 * photo's use count. Built with a StickerItemsFragment, it sends every broadcast to
 * onStickersChanged instead. Each row update finds the matching item by id, replaces it in the
 * list and notifies the adapter for that position only.
 */
package app.items;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.db.LinkRepository;

import app.core.model.Category;
import app.core.model.FeedItem;
import app.core.model.Photo;
import app.core.model.StickerPack;

public class ItemUpdateReceiver extends BroadcastReceiver {
    public final ItemsPagerFragment fragment;

    /**
     * Set only by the sticker constructor. Whether it is non-null is what picks the sticker path
     * in onReceive.
     */
    public StickerItemsFragment stickerFragment;

    public ItemUpdateReceiver(ItemsPagerFragment fragment) {
        this.fragment = fragment;
    }

    public ItemUpdateReceiver(StickerItemsFragment fragment) {
        // fragment stays null for this instance, so the early return in onReceive is what keeps
        // the ItemsPagerFragment branches from running.
        this.fragment = null;
        this.stickerFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (stickerFragment != null) {
            onStickersChanged(intent);
            return;
        }
        // Reloads the matching category from LinkRepository so its new state reaches the list. Ids
        // are compared as strings, and only the first match is replaced.
        if (intent.getAction().equals("ACTION_UPDATE_FAV_LIST_ITEM")) {
            try {
                String id = intent.getStringExtra("ID");
                // position is advanced for every item, not only categories, so it always equals
                // the current item's index in fragment.items.
                int position = 0;
                for (FeedItem item : fragment.items) {
                    if (item instanceof Category) {
                        if (((Category) item).id.equals(id)) {
                            Category category = LinkRepository.getCategoryById(fragment.getContext(), id);
                            fragment.items.set(position, category);
                            // Passing the category as the payload lets the adapter apply a partial
                            // rebind to that one row.
                            fragment.itemAdapter.notifyItemChanged(position, category);
                            break;
                        }
                    }
                    position++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals("ACTION_ITEMS_UPDATED")) {
            ItemsPagerFragment target = fragment;
            // The refresh is posted to swipeRefresh, so it runs later on that view's thread, and
            // it is posted only while the view exists and the activity is alive.
            if (target.swipeRefresh != null && target.isActivityAlive()) {
                target.swipeRefresh.post(new RefreshItemsRunnable(target));
            }
        } else if (intent.getAction().equals("ACTION_UPDATE_ITEM")) {
            try {
                // The photo arrives inside a Bundle under "item", the same nesting the comment
                // broadcasts use.
                Photo photo = intent.getBundleExtra("item").getParcelable("item");
                if (photo != null) {
                    for (int index = 0; index < fragment.items.size(); index++) {
                        if (fragment.items.get(index) instanceof Photo) {
                            Photo listedPhoto = (Photo) fragment.items.get(index);
                            if (photo.id.equals(listedPhoto.id)) {
                                // Only uses is copied onto the listed photo, and its other fields
                                // stay as they were. For example, an incoming uses of 12 replaces
                                // the old count.
                                listedPhoto.uses = photo.uses;
                                fragment.items.set(index, listedPhoto);
                                fragment.itemAdapter.notifyItemChanged(index, photo);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The sticker list's side: a personal pack saved or deleted on the device reloads the list
     * from the pack folders, and a pack that became ready on the device marks its server row as
     * downloaded.
     */
    public void onStickersChanged(Intent intent) {
        StickerItemsFragment target = stickerFragment;
        // The list is cleared and the adapter notified before loadItems refills it, so no stale
        // rows stay on screen.
        if (intent.getAction().equals("ACTION_NEW_STICKERS_ADDED")) {
            target.items.clear();
            target.adapter.notifyDataSetChanged();
            target.loadItems();
        } else if (intent.getAction().equals("ACTION_STICKERS_READY")) {
            String id = intent.getStringExtra("sticker_pack_id");
            for (int index = 0; index < target.items.size(); index++) {
                if (target.items.get(index) instanceof StickerPack) {
                    StickerPack pack = (StickerPack) target.items.get(index);
                    // Only a pack with status 1 moves to 2, and a pack with any other status is
                    // left alone. The loop does not stop at the first match, so every matching row
                    // is updated.
                    if (pack.identifier.equals(id) && pack.pack_status == 1) {
                        target.setPackStatus(index, 2);
                    }
                }
            }
        }
    }
}
