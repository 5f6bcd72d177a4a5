package app.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lornerex.images.R;

import app.core.model.FeedItem;
import app.core.model.Photo;
import app.core.util.AnalyticsTracker;
import app.core.util.AppUtils;
import app.feed.adapter.FeedAdapter;
import app.feed.adapter.SpacingDecoration;

import java.util.ArrayList;

/**
 * The vertical list screen of the main screen's tabs and menu, and of the comments screen. It
 * loads and handles its items as the pager (ItemsPagerFragment) does and differs only in its layout,
 * its adapter (FeedAdapter), and two image actions: a tap (1) opens the pager at that image, and
 * "more" (11) opens ActionsSheet.
 */
public class ItemsFragment extends ItemsPagerFragment {

    public RecyclerView itemsList;

    public static ItemsFragment newInstance(int listType, String catId) {
        return newInstanceWithTitle(listType, catId, null);
    }

    public static ItemsFragment newInstanceWithTitle(int listType, String catId, String listTitle) {
        // The same arguments as the pager's, which onCreate reads.
        ItemsFragment itemsFragment = new ItemsFragment();
        itemsFragment.setArguments(ItemsPagerFragment.newInstance(listType, catId, listTitle).getArguments());
        return itemsFragment;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        FeedAdapter adapter = new FeedAdapter(items, getContext(), AppUtils.getFragmentTag());

        // This fragment receives both the row actions and the load-more requests.
        adapter.setItemClickListener(this);
        adapter.loadMoreListener = this;
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_items, container, false);

        recyclerView = root.findViewById(R.id.items_list);
        // Both fields point to the same list view.
        itemsList = recyclerView;
        loadingBar = root.findViewById(R.id.loading_item);
        emptyText = root.findViewById(R.id.items_text);
        // One column, as FeedAdapter lays its rows out for a staggered grid.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.spacing)));
        recyclerView.setAdapter(itemAdapter);

        swipeRefresh = root.findViewById(R.id.swipeContainer);
        swipeRefresh.setEnabled(false);
        hideLoadingWhenReady();

        AnalyticsTracker.trackScreen("List " + AppUtils.categoryName(listType));
        return root;
    }

    /**
     * A full reload, unlike refresh(), which loads the next page. Before onCreate there is nothing
     * to reload: onCreate loads the list itself.
     */
    public void reload() {
        if (itemAdapter != null) {
            // Runs on the calling thread rather than being posted.
            new RefreshItemsRunnable(this).run();
        }
    }

    /**
     * Called when the tab of this list is selected again; the list has already been scrolled to
     * its top, and nothing else is to be done.
     */
    public void onTabReselected() {
    }

    @Override
    public void onImageAction(int position, int action, String message) {
        // Only taps (1) and "more" (11) are handled here; every other code goes to the pager's
        // handling.
        switch (action) {
            case 1:
                openPager(position);
                return;
            case 11:
                showActions(position);
                return;
        }
        super.onImageAction(position, action, message);
    }

    /**
     * Opens the pager on the images of this list, at the one tapped; the pager goes on paging the
     * same list.
     */
    public final void openPager(int position) {
        // Nothing opens unless the activity is alive, since its fragment manager is used below.
        if (!isActivityAlive()) {
            return;
        }
        // The tapped row must hold a Photo, or this cast throws.
        Photo photo = (Photo) items.get(position);
        // Rows that are not photos are dropped, so the pager index can differ from the list
        // position. For example, a photo at list position 5 after two other rows opens at index 3.
        ArrayList<Photo> photos = new ArrayList<>();
        for (FeedItem item : items) {
            if (item instanceof Photo) {
                photos.add((Photo) item);
            }
        }
        ItemsPagerFragment pager = ItemsPagerFragment.newInstance(listType, categoryId, listTitle);
        pager.getArguments().putParcelableArrayList("items", photos);
        pager.getArguments().putString("image_id", photo.id);
        pager.getArguments().putInt("position", photos.indexOf(photo));

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The pager is added over this list rather than replacing it, and it goes on the back
        // stack. Back removes the pager and shows this list as it was.
        ft.add(R.id.main_content, pager, AppUtils.getFragmentTag());
        ft.addToBackStack(null);
        // The commit goes through even after the activity has saved its state, but then it may be
        // lost on restore.
        ft.commitAllowingStateLoss();
    }

    public final void showActions(int position) {
        // Nothing opens unless the activity is alive, since its fragment manager is used below.
        if (!isActivityAlive()) {
            return;
        }
        ActionsSheet sheet = new ActionsSheet();
        sheet.listener = this;
        sheet.position = position;
        // The photo is taken now, so later changes to the list do not change which image the sheet
        // acts on. The row must hold a Photo.
        sheet.item = (Photo) items.get(position);
        sheet.show(getActivity().getSupportFragmentManager(), "actions");
    }
}
