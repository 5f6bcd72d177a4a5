/*
 * Checks which feed items ItemsFragment lists for each list type. The tests seed LinkRepository,
 * Firestore or a local HTTP server, then show a fragment in the host activity's main_content
 * container. All tests share the 27 photos and two categories saved in setUp. Each test reads the
 * fragment's items list after idle has drained the paused main looper. Paging is checked by
 * calling refresh on a shown fragment and idling again, and a tap is checked through the
 * RecyclerView's view holders.
 */
package app.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.firestore.FirebaseFirestore;
import com.lornerex.images.R;

import app.core.db.LinkRepository;
import app.core.net.HttpFetcher;
import app.core.model.Category;
import app.core.model.FeedItem;
import app.core.model.HeaderItem;
import app.core.model.LoadMoreItem;
import app.core.model.Photo;
import app.core.model.PostItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ItemsFragmentTest {
    /**
     * The activity every fragment is shown in; show replaces whatever its main_content container
     * held before.
     */
    AppCompatActivity host;

    @Before
    public void setUp() {
        host = ImageActionsTest.open(new Intent());
        // Photos 1 to 25 go to category "1" and 26 and 27 to category "2", so category "1" holds
        // 25 photos, more than one page of 20.
        LinkRepository.saveCategories(Arrays.asList(category("1", "Nature"), category("2", "Cars")));
        List<Photo> photos = new ArrayList<>();
        for (int id = 1; id <= 27; id++) {
            photos.add(photo(id, id <= 25 ? "1" : "2"));
        }
        LinkRepository.insertLinks(photos, host);
    }

    @Test
    public void eachListShowsWhatTheRepositoryHolds() {
        // History receives photo 3 and then photo 26, and photo 27 is the only one with a
        // favourite flag of 1.
        LinkRepository.addToHistory(photo(3, "1"));
        LinkRepository.addToHistory(photo(26, "2"));
        LinkRepository.setFavorite("27", 1);

        // Only category "2" is passed in the first list; the second list is empty.
        LinkRepository.setCategoriesVisible(Arrays.asList("2"), new ArrayList<String>());

        // Type 1 is expected to open with a header and hold category "2" at index 2.
        ItemsFragment home = show(ItemsFragment.newInstance(1, "1"));
        assertTrue(home.items.get(0) instanceof HeaderItem);
        assertEquals("2", ((Category) home.items.get(2)).id);
        // The feed shows the images of the categories the user follows.
        List<Integer> feed = ids(show(ItemsFragment.newInstance(2, "1")).items);
        // Sorted because the test does not fix the order in which the feed lists its photos.
        java.util.Collections.sort(feed);
        assertEquals("[26, 27]", feed.toString());
        // Type 14 is expected to list the photos given to addToHistory, latest first: 26 was added
        // after 3, so "[26, 3]".
        assertEquals("[26, 3]", ids(show(ItemsFragment.newInstance(14, "0")).items).toString());
        // Type 8 with "2" is expected to hold only photo 27, the one marked with setFavorite.
        assertEquals("[27]", ids(show(ItemsFragment.newInstance(8, "2")).items).toString());

        ItemsFragment favouriteCategories = show(ItemsFragment.newInstance(7, "0"));
        assertTrue(favouriteCategories.items.get(0) instanceof HeaderItem);
        assertEquals("2", ((Category) favouriteCategories.items.get(1)).id);

        // A category pages by 20, newest first, and the footer asks for the rest.
        ItemsFragment category = show(ItemsFragment.newInstanceWithTitle(4, "1", "Nature"));
        // The first page of category "1" runs from 25 down to 6, which is 20 photos, with a
        // LoadMoreItem as the last row.
        assertEquals(25, (int) ids(category.items).get(0));
        assertEquals(20, ids(category.items).size());
        assertTrue(category.items.get(category.items.size() - 1) instanceof LoadMoreItem);
        category.refresh();
        // idle(1000) moves the looper clock a second ahead before draining it. Work that refresh
        // posted with a delay of up to that long then runs, appending 5 down to 1 so that id 1
        // sits at index 24.
        idle(1000);
        assertEquals(25, ids(category.items).size());
        assertEquals(1, (int) ids(category.items).get(24));
    }

    @Test
    public void serverFeedsPagePastTheFirstPage() {
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        for (int id = 1; id <= 25; id++) {
            Map<String, Object> doc = new HashMap<>();
            doc.put("ID", (long) id);
            doc.put("URL", "http://localhost:8080/fly.img/" + id + ".jpg");
            doc.put("CAT_ID", "1");
            doc.put("TITLE", "Nature");
            // USES runs from 10 to 250, so document 25 is first both by ID and by USES.
            doc.put("USES", (long) id * 10);
            store.collection("ItemsFeed").document(String.valueOf(id)).set(doc);
            Map<String, Object> post = new HashMap<>();
            post.put("USER_NAME", "user" + id);
            post.put("POST_TEXT", "post " + id);
            // Each post is dated id seconds after the epoch, so post 25 carries the latest
            // CREATE_DATE.
            post.put("CREATE_DATE", new com.google.firebase.Timestamp(new java.util.Date(id * 1000L)));
            store.collection("Posts").document("p" + id).set(post);
        }

        // Type 11 with an empty id is expected to give a header, then 20 photos from 25 down, then
        // all 25 once refresh has run.
        ItemsFragment top = show(ItemsFragment.newInstance(11, ""));
        assertTrue(top.items.get(0) instanceof HeaderItem);
        assertEquals(25, (int) ids(top.items).get(0));
        assertEquals(20, ids(top.items).size());
        top.refresh();
        idle(1000);
        assertEquals(25, ids(top.items).size());
        assertEquals(1, (int) ids(top.items).get(24));

        ItemsFragment posts = show(ItemsFragment.newInstance(15, "1"));
        // The first post, expected at index 1, is the one with the latest CREATE_DATE.
        assertEquals("post 25", ((PostItem) posts.items.get(1)).post_text);
        posts.refresh();
        idle(1000);
        // Only PostItem entries are counted, so header or footer rows do not change the expected
        // 25.
        int count = 0;
        for (FeedItem item : posts.items) {
            if (item instanceof PostItem) count++;
        }
        assertEquals(25, count);
    }

    @Test
    public void reloadRefillsTheListAndATapOpensThePagerAtThatImage() {
        // Photo 3 is in history when the list is shown; photo 5 is added afterwards and must
        // appear only once reload has run, giving "[5, 3]".
        LinkRepository.addToHistory(photo(3, "1"));
        ItemsFragment history = show(ItemsFragment.newInstance(14, "0"));
        LinkRepository.addToHistory(photo(5, "1"));
        history.reload();
        idle(0);
        assertEquals("[5, 3]", ids(history.items).toString());

        // Clicking adapter position 1 must replace the list with an ItemsPagerFragment that holds
        // the same items and opens scrolled to that same position.
        history.itemsList.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(0);
        ItemsPagerFragment pager = (ItemsPagerFragment) host.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(ItemsPagerFragment.class, pager.getClass());
        assertEquals("[5, 3]", ids(pager.items).toString());
        assertEquals(1, ((LinearLayoutManager) pager.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void anAlbumLoadsFromTheFlickrSettingLastPageFirst() throws Exception {
        // Port 0 makes the system pick a free port, which is read back through getAddress when
        // building the API URL.
        HttpServer flickr = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        flickr.createContext("/services/rest/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // Any query containing page=2 gets page 2 with photos 22 and 21; any other query gets
            // page 1 with photo 11. Both pages declare 2 pages and 3 photos in total.
            int page = query.contains("page=2") ? 2 : 1;
            String photos = page == 2 ? "{'id':'21','secret':'s','server':'9','farm':1},{'id':'22','secret':'s','server':'9','farm':1}"
                    : "{'id':'11','secret':'s','server':'9','farm':1}";
            // Single quotes are swapped for double quotes afterwards so the JSON can be written
            // without escaping.
            byte[] body = ("{'photoset':{'page':" + page + ",'pages':2,'total':3,'photo':[" + photos + "]}}")
                    .replace('\'', '"').getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        flickr.start();
        // The static field points the fetcher at the local server for the rest of this test.
        HttpFetcher.flickrApi = "http://localhost:" + flickr.getAddress().getPort() + "/";
        try {
            ItemsFragment album = ItemsFragment.newInstanceWithTitle(10, "72157", "Album");
            // Added by tag without a container and not through show, so the loop below does the
            // waiting.
            host.getSupportFragmentManager().beginTransaction().add(album, "album").commitNow();
            // Up to 100 rounds of 50 ms, about 5 s. Real sleeps give the HTTP exchanges time to
            // finish, and idle runs whatever they post back to the main looper.
            for (int i = 0; i < 100 && album.items.isEmpty(); i++) {
                Thread.sleep(50);
                idle(0);
            }
            // Expected order is the last page first, 22 then 21, then page 1's 11, and each
            // photo's cat_title comes from the title argument.
            assertEquals("[22, 21, 11]", ids(album.items).toString());
            assertEquals("Album", ((Photo) album.items.get(0)).cat_title);
        } finally {
            // Stopping with no delay inside finally frees the port even when an assertion fails.
            flickr.stop(0);
        }
    }

    /**
     * commitNow attaches the fragment synchronously, and idle(0) then runs the work its startup
     * posted, so items is filled on return.
     */
    ItemsFragment show(ItemsFragment fragment) {
        host.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitNow();
        idle(0);
        return fragment;
    }

    /**
     * idleFor advances the paused clock and runs tasks due by then; idle runs any tasks those
     * posted for the new time.
     */
    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Items that are not Photo are skipped. Integer.valueOf would throw NumberFormatException on a
     * non-numeric id, but every id built here is numeric.
     */
    static List<Integer> ids(List<FeedItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (FeedItem item : items) {
            if (item instanceof Photo) ids.add(Integer.valueOf(((Photo) item).id));
        }
        return ids;
    }

    static Category category(String id, String title) {
        Category category = new Category();
        category.id = id;
        category.title = title;
        return category;
    }

    /**
     * Builds an unsaved Photo whose URL ends in its own id, with image_type 1.
     */
    static Photo photo(int id, String catId) {
        Photo photo = new Photo();
        photo.id = String.valueOf(id);
        photo.url = "http://localhost:8080/fly.img/" + id + ".jpg";
        photo.cat_id = catId;
        photo.image_type = 1;
        return photo;
    }
}
