/*
 * Runs the static LinkRepository against a real SQLite database under Robolectric: each test
 * writes categories and links through the repository's write methods, then checks what its read
 * queries return. Seven of the nine tests start from fill(), which leaves categories 1 and 2
 * holding links 101, 102 and 201, so every expected id, count and order follows from that seed.
 * getLinksForCategory and getFavoriteLinks take a category, an id cursor and a limit, all as
 * strings. ids() keeps the returned order, so the asserts check ordering too, while sorted()
 * serves queries that return links in random order.
 */
package app.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.core.model.Category;
import app.core.model.HomeSection;
import app.core.model.Photo;
import app.core.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each write of the repository read back through its queries, on the real schema.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a 600 by 400 link whose stored url is a short form of category and id: photo(101, 1)
     * gives id "101", cat_id "1" and url mq.cf.img/1/101, which the repository reads back as a
     * full http url.
     */
    static Photo photo(int id, int cat) {
        Photo photo = new Photo();
        photo.id = String.valueOf(id);
        photo.cat_id = String.valueOf(cat);
        photo.url = "mq.cf.img/" + cat + "/" + id;
        photo.width = 600;
        photo.height = 400;
        return photo;
    }

    /**
     * Saves one category per id, titled "cat <id>", with pos parsed from the id. Ids must
     * therefore be numeric or Long.parseLong throws; "1" and "2" get positions 1 and 2.
     */
    static void saveCategories(String... ids) {
        List<Category> categories = new ArrayList<>();
        for (String id : ids) {
            Category category = new Category();
            category.id = id;
            category.title = "cat " + id;
            category.pos = Long.parseLong(id);
            categories.add(category);
        }
        LinkRepository.saveCategories(categories);
    }

    /**
     * Keeps the repository's order, so comparing the result with a list checks order as well as
     * membership.
     */
    static List<String> ids(List<Photo> photos) {
        List<String> ids = new ArrayList<>();
        for (Photo photo : photos) {
            ids.add(photo.id);
        }
        return ids;
    }

    /** Categories 1 and 2, with links 101 and 102 in 1 and 201 in 2. */
    private void fill() {
        saveCategories("1", "2");
        // replaceAllLinks returns how many links it wrote, 3 here.
        assertEquals(3, LinkRepository.replaceAllLinks(Arrays.asList(photo(101, 1), photo(102, 1), photo(201, 2)), context));
    }

    @Test
    public void linksReadBackByCategoryNewestFirstAndPaged() {
        fill();
        // The second argument acts as a cursor: "0" starts at the newest id, giving 102 then 101,
        // while "102" returns only the links after 102, which is just 101. The limit "10" is above
        // both counts.
        List<Photo> page = LinkRepository.getLinksForCategory("1", "0", "10");
        assertEquals(Arrays.asList("102", "101"), ids(page));
        // The short url mq.cf.img/1/102 comes back as a full http url, with the category and id as
        // its path and .jpg appended.
        assertEquals("http://photouser@localhost:8080/fly.img/1/102.jpg", page.get(0).url);
        assertEquals(Collections.singletonList("101"), ids(LinkRepository.getLinksForCategory("1", "102", "10")));
        // Only one link of category 1 comes back, the newest, 102.
        assertEquals(Collections.singletonList("102"), ids(LinkRepository.getLinksByCategory(context, "1", "1")));
        // The highest id across all categories, 201 from category 2.
        assertEquals(201, LinkRepository.getLastLinkId(context));

        List<Category> categories = LinkRepository.getCategories(context);
        // images_count is per category: two links in category 1, one in category 2.
        assertEquals(2, categories.get(0).images_count);
        assertEquals(1, categories.get(1).images_count);
        // Type 1 lists both categories, each carrying its image urls; category 1 carries two.
        List<Category> byType = LinkRepository.getCategoriesByType(1);
        assertEquals(2, byType.size());
        assertEquals(2, byType.get(0).images.size());
    }

    @Test
    public void replaceLinksMakesOnlyItsBatchNewWhileInsertLinksAddsOldOnes() {
        fill();
        // fill() used replaceAllLinks, which marks nothing as new.
        assertTrue(LinkRepository.getNewLinks().isEmpty());
        assertEquals(1, LinkRepository.replaceLinks(Collections.singletonList(photo(103, 1)), context));
        // Of 104 and the already stored 101, only one row is added, so 1 comes back, and neither
        // link is marked new.
        assertEquals(1, LinkRepository.insertLinks(Arrays.asList(photo(104, 1), photo(101, 1)), context));
        assertEquals(Collections.singletonList("103"), ids(LinkRepository.getNewLinks()));
        // the category that got the new link is the only one listed as new
        List<Category> withNew = LinkRepository.getCategoriesByType(5);
        assertEquals(1, withNew.size());
        assertEquals("1", withNew.get(0).id);

        // replaceAllLinks clears every category, not only those in its batch: after it writes 301
        // alone, category 1 is empty.
        assertEquals(1, LinkRepository.replaceAllLinks(Collections.singletonList(photo(301, 2)), context));
        assertEquals(Collections.singletonList("301"), ids(LinkRepository.getLinksForCategory("2", "0", "10")));
        assertTrue(LinkRepository.getLinksForCategory("1", "0", "10").isEmpty());
    }

    @Test
    public void favouritesUsesAndSizesReadBack() {
        fill();
        // Flag 1 marks 101 as a favourite.
        LinkRepository.setFavorite("101", 1);
        List<Photo> favourites = LinkRepository.getFavoriteLinks("1", "0", "10");
        assertEquals(Collections.singletonList("101"), ids(favourites));
        assertTrue(favourites.get(0).isFav);
        List<Category> favouriteCategories = LinkRepository.getFavoriteCategories(context);
        assertEquals(1, favouriteCategories.size());
        assertEquals(1, favouriteCategories.get(0).images_count);
        // The favourite category's first image equals the favourite link's expanded url, so both
        // queries resolve urls the same way.
        assertEquals(favourites.get(0).url, favouriteCategories.get(0).images.get(0));
        // Expected to match the favourite count of 1, not the two links category 1 holds.
        assertEquals(1, LinkRepository.getCategoryById(context, "1").images_count);

        Photo photo = favourites.get(0);
        int uses = photo.uses;
        // updateUses adds one to the stored count, which a fresh query reads back.
        LinkRepository.updateUses(photo);
        assertEquals(uses + 1, LinkRepository.getFavoriteLinks("1", "0", "10").get(0).uses);

        Photo resized = photo(101, 1);
        resized.width = 30;
        resized.height = 20;
        // Id 999 has no row, yet the call must still store 101's new size without throwing.
        LinkRepository.updateSizes(Arrays.asList(resized, photo(999, 1)));
        // The cursor "102" skips the newest link, so the first row returned is 101.
        Photo read = LinkRepository.getLinksForCategory("1", "102", "10").get(0);
        assertEquals(30, read.width);
        assertEquals(20, read.height);
    }

    @Test
    public void historyKeepsALinkOnceAndSkipsItemsShownFromIt() {
        fill();
        LinkRepository.addToHistory(photo(101, 1));
        // Adding the same link a second time still leaves a single history entry.
        LinkRepository.addToHistory(photo(101, 1));
        Photo fromHistory = photo(102, 1);
        // Image type 3 marks an item shown from history, which addToHistory skips, so 102 never
        // enters the history.
        fromHistory.image_type = 3;
        LinkRepository.addToHistory(fromHistory);
        List<Photo> recent = LinkRepository.getRecentLinks();
        assertEquals(Collections.singletonList("101"), ids(recent));
        // cat_title is filled from the saved categories: saveCategories titled category 1 "cat 1".
        assertEquals("cat 1", recent.get(0).cat_title);
        assertTrue(LinkRepository.isInHistory("101"));
        assertFalse(LinkRepository.isInHistory("102"));
    }

    @Test
    public void unseenLinksFollowVisibilityAndSeenFlags() {
        fill();
        // Category 1 is made visible and category 2 hidden, so only 101 and 102 can come out of
        // the unseen query.
        LinkRepository.setCategoriesVisible(Collections.singletonList("1"), Collections.singletonList("2"));
        // saving the categories again keeps the visible ones visible
        saveCategories("1", "2");
        // Links come back in random order, hence the sort before comparing.
        assertEquals(Arrays.asList("101", "102"), sorted(LinkRepository.getUnseenRandomLinks("10")));
        // markSeen keeps 101 out of the unseen results until resetSeenFlags clears every seen
        // flag.
        LinkRepository.markSeen(Collections.singletonList("101"));
        assertEquals(Collections.singletonList("102"), ids(LinkRepository.getUnseenRandomLinks("10")));
        LinkRepository.resetSeenFlags();
        assertEquals(2, LinkRepository.getUnseenRandomLinks("10").size());
    }

    @Test
    public void randomModeMarksAWholeCategorySeenThenStartsItOver() {
        fill();
        saveCategories("1", "2");
        LinkRepository.setCategoriesVisible(Arrays.asList("1", "2"), new ArrayList<>());
        // With random display on, reading a category page marks its links seen.
        AppUtils.saveBoolean("SHOW_IMAGES_RANDOMLY", true);
        assertEquals(Arrays.asList("101", "102"), sorted(LinkRepository.getLinksForCategory("1", "0", "10")));
        // Category 1's links were all marked seen by the read above, so only 201 is still unseen.
        assertEquals(Collections.singletonList("201"), ids(LinkRepository.getUnseenRandomLinks("10")));
        // Read again with all its links seen, category 1 starts over and returns both.
        assertEquals(Arrays.asList("101", "102"), sorted(LinkRepository.getLinksForCategory("1", "0", "10")));
        // a category with no links has nothing to start over
        assertTrue(LinkRepository.getLinksForCategory("3", "0", "10").isEmpty());
    }

    @Test
    public void extraCategoriesReplaceTheTable() {
        HomeSection first = section("7");
        // Two sections are saved, then replaced by a single one: the second call empties the table
        // before writing.
        LinkRepository.saveExtraCategories(Arrays.asList(first, section("8")), context);
        LinkRepository.saveExtraCategories(Collections.singletonList(section("9")), context);
        // Marks section 9 as shown on the main screen, which isShowInMain then reads back.
        AppUtils.appendExtraMain("9");
        List<HomeSection> sections = LinkRepository.getExtraCategories();
        assertEquals(1, sections.size());
        assertEquals("9", sections.get(0).id);
        assertEquals("ps 9", sections.get(0).ps);
        assertTrue(sections.get(0).isShowInMain());
    }

    @Test
    public void anUpgradeDropsTheOldTablesAndBuildsTheSchemaAgain() {
        // Writes a version 4 database under the helper's file name, with two old tables and LINKS
        // holding id 500, before the repository first opens it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DatabaseHelper.databaseName), null);
        old.execSQL("CREATE TABLE IMAGES (ID INTEGER)");
        old.execSQL("CREATE TABLE LINKS (ID INTEGER)");
        old.execSQL("INSERT INTO LINKS VALUES (500)");
        old.setVersion(4);
        old.close();

        // The first access through the repository upgrades to version 5 and drops LINKS along with
        // its 500, so the last id is 0.
        assertEquals(0, LinkRepository.getLastLinkId(context));
        SQLiteDatabase database = new DatabaseHelper(context).getReadableDatabase();
        assertEquals(5, database.getVersion());
        // The IMAGES table of the old version no longer exists.
        assertEquals(0, DatabaseUtils.longForQuery(database, "SELECT count(*) FROM sqlite_master WHERE name = 'IMAGES'", null));
        database.close();
        // The rebuilt schema accepts the usual seed, and the last id is 201 again.
        fill();
        assertEquals(201, LinkRepository.getLastLinkId(context));
    }

    private static HomeSection section(String id) {
        HomeSection section = new HomeSection();
        section.id = id;
        section.title = "extra " + id;
        section.ps = "ps " + id;
        section.link = "link " + id;
        return section;
    }

    /**
     * For queries that return random order: the ids are sorted as strings, so "101" comes before
     * "102".
     */
    private static List<String> sorted(List<Photo> photos) {
        List<String> ids = ids(photos);
        Collections.sort(ids);
        return ids;
    }
}
