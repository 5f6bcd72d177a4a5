/*
 * Builds the app's model types from server field maps, then checks which fields survive a write to
 * and a read from an Android Parcel. roundTrip writes an item, rewinds the parcel and reads it
 * back through the type's CREATOR. Each assert after a round trip therefore shows what
 * writeToParcel and the creator carry between them, and which fields come back as defaults.
 */
package app.core.model;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.Timestamp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    static <T> T roundTrip(Parcelable item, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // The write leaves the position at the end of the written data, so without this rewind the
        // creator would start reading past it.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }

    @Test
    public void photoFromAServerMapSurvivesAParcel() {
        Map<String, Object> data = new HashMap<>();
        data.put("ID", 42L);
        data.put("TITLE", "Cats");
        data.put("URL", "http://host/42.jpg");
        data.put("CAT_ID", "7");
        data.put("WIDTH", 300L);
        data.put("HEIGHT", 200L);
        data.put("USES", 5.0);
        Photo photo = new Photo();
        // Numbers arrive as Long or Double: ID 42L becomes the string "42", and USES 5.0 becomes
        // the int 5.
        photo.setData(data);

        assertEquals("42", photo.id);
        assertEquals("Cats", photo.title);
        assertEquals(5, photo.uses);
        // bg is not in the map, so it keeps its default.
        assertEquals("#EFEFEF", photo.bg);
        // getData returns the ID as the Long 42, not as the string id.
        assertEquals(42L, photo.getData().get("ID"));
        // Width 300 over height 200 comes back as 1, a whole number.
        assertEquals(1, photo.getRatio(2));
        // a photo with no height yet gives the fallback
        assertEquals(2, new Photo().getRatio(2));

        photo.isFav = true;
        photo.isSeen = true;
        // isFav survives the parcel and isSeen does not, while the title comes back in cat_title.
        Photo copy = roundTrip(photo, Photo.CREATOR);
        assertEquals("42", copy.id);
        assertEquals("Cats", copy.cat_title);
        assertEquals("http://host/42.jpg", copy.url);
        assertEquals("7", copy.cat_id);
        assertEquals(300, copy.width);
        assertEquals(5, copy.uses);
        assertTrue(copy.isFav);
        assertFalse(copy.isSeen);
    }

    @Test
    public void categoryAndHomeSectionKeepOnlyIdTitleAndLinkThroughAParcel() {
        Category category = new Category();
        category.id = "5";
        category.title = "Nature";
        category.newCount = 3;
        // The link is built from the id alone: id 5 gives a path ending in cats/c5.jpg.
        assertEquals("http://cdn.example/ar_new/cats/c5.jpg", category.getLink());

        Category categoryCopy = roundTrip(category, Category.CREATOR);
        assertEquals("5", categoryCopy.id);
        assertEquals("Nature", categoryCopy.title);
        // newCount is not carried by the parcel and reads back as 0; showInMain below likewise
        // comes back false.
        assertEquals(0, categoryCopy.newCount);

        HomeSection section = new HomeSection();
        section.id = "x1";
        section.title = "Extra";
        section.link = "http://host/x1.jpg";
        section.showInMain = true;
        HomeSection sectionCopy = roundTrip(section, HomeSection.CREATOR);
        assertEquals("x1", sectionCopy.id);
        assertEquals("Extra", sectionCopy.title);
        assertEquals("http://host/x1.jpg", sectionCopy.link);
        assertFalse(sectionCopy.showInMain);
    }

    @Test
    public void aCommentFromAServerMapOrANewOneSurvivesAParcel() {
        Timestamp created = Timestamp.now();
        Map<String, Object> data = new HashMap<>();
        data.put("user_name", "Ann");
        data.put("item_text", "nice");
        data.put("likes", 2L);
        data.put("create_date", created);
        Comment comment = new Comment();
        comment.setData(data);

        Comment copy = roundTrip(comment, Comment.CREATOR);
        assertEquals("nice", copy.item_text);
        assertEquals(2, copy.likes);
        // A Timestamp create_date is carried through the parcel as epoch milliseconds.
        assertEquals(created.toDate().getTime(), copy.create_date);
        // A comment with no date is carried as 0.
        assertEquals(0L, roundTrip(new Comment(), Comment.CREATOR).create_date);
    }

    @Test
    public void postFromAServerMapKeepsDefaultsForMissingKeys() {
        Timestamp created = Timestamp.now();
        Map<String, Object> data = new HashMap<>();
        data.put("USER_NAME", " Ann\nLee ");
        data.put("USER_ID", "u1");
        data.put("POST_TEXT", "hello");
        data.put("POST_IMAGE", "http://host/p.jpg");
        data.put("CREATE_DATE", created);
        PostItem post = new PostItem();
        post.setData(data);

        // Spaces and the line break are stripped from the name: " Ann\nLee " becomes "AnnLee".
        assertEquals("AnnLee", post.user_name);
        assertEquals("hello", post.post_text);
        // The Timestamp object itself is kept, not converted, until the item is parcelled.
        assertSame(created, post.create_date);
        assertEquals(0, post.likes);
        // Absent keys leave the defaults: likes 0, colour #000000 and font font2.otf.
        assertEquals("#000000", post.color);
        assertEquals("font2.otf", post.font);
        assertSame(created, post.getData().get("CREATE_DATE"));

        // a post from the server, or a new one without a date, parcels too
        assertEquals(created.toDate().getTime(), roundTrip(post, PostItem.CREATOR).create_date);
        assertEquals(0L, roundTrip(new PostItem(), PostItem.CREATOR).create_date);

        // a parcel carries the date as a long
        post.create_date = created.toDate().getTime();
        post.isLiked = true;
        PostItem copy = roundTrip(post, PostItem.CREATOR);
        assertEquals("AnnLee", copy.user_name);
        assertEquals("http://host/p.jpg", copy.post_image);
        assertEquals(created.toDate().getTime(), copy.create_date);
        assertTrue(copy.isLiked);
    }
}
