/*
 * Runs the image screens under Robolectric against a local HTTP server that answers every request
 * under /fly.img/ with the same 40×30 red PNG, so any stored, shared, picked or saved image can be
 * checked by decoding it and reading its centre pixel. setUp starts the server, points the image
 * host setting at it, opens a bare host activity and stores one category with three photos. Each
 * test then shows a pager or list fragment in that host, clicks a card's control and checks the
 * resulting intent, toast, broadcast, file or activity result. The server answers on its own
 * thread, so waitFor mixes real sleeps with looper idling, while run advances the clock for
 * animations.
 */
package app.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lornerex.images.CommentsActivity;
import com.lornerex.images.R;
import com.lornerex.images.SettingsActivity;
import com.sun.net.httpserver.HttpServer;

import app.ads.ui.RatingViewHolder;
import app.callback.Taps;
import app.core.db.LinkRepository;
import app.core.model.Category;
import app.core.model.FeedItem;
import app.core.model.Photo;
import app.core.model.PostItem;
import app.core.model.PromoItem;
import app.core.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The actions of an image card in the pager and the lists, each to its result: the image is
 * fetched from the image host setting, pointed at a server of this test that serves a red PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActionsTest {
    /**
     * Replaced by tests that need another launching intent, such as a pick request; the helpers
     * act on whichever activity it holds at the time.
     */
    AppCompatActivity host;
    HttpServer images;

    @Before
    public void setUp() throws Exception {
        // This is the one image the server returns; PNG keeps the red exact, and the encoded byte
        // count becomes the response length.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 takes
        // the system default.
        images = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler ignores the rest of the path, so photos, gifs and post pictures all receive
        // the same red image.
        images.createContext("/fly.img/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        // The image host setting now names the local server's port, so card images load from the
        // handler above.
        ServerConfig.prefix = "@localhost:" + images.getAddress().getPort() + "/";

        host = open(new Intent());
        Category category = new Category();
        category.id = "1";
        category.title = "Nature";
        // One category with three photos, ids 1 to 3, gives the pager and lists their content; the
        // checks below find photo 3 on the pager's first card.
        LinkRepository.saveCategories(Arrays.asList(category));
        List<Photo> photos = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            Photo photo = new Photo();
            photo.id = String.valueOf(id);
            photo.url = "mq.cf.img/1/" + id;
            photo.cat_id = "1";
            photos.add(photo);
        }
        LinkRepository.insertLinks(photos, host);
    }

    @After
    public void tearDown() {
        // Stops the server at once, freeing its port before the next test starts its own.
        images.stop(0);
    }

    @Test
    public void shareSetAsAndCommentReachTheirApps() throws Exception {
        grantStorage();
        // Registers two packages with the shadow package manager so that their share buttons can
        // target them directly; the messenger button has no installed package and falls back to
        // the chooser.
        install("com.whatsapp");
        install("com.facebook.katana");
        ItemsPagerFragment pager = show(ItemsPagerFragment.newInstance(4, "1", "Nature"));
        Intent chooser = afterClick(pager, R.id.btn_share);
        // The share button starts a chooser wrapping the real send intent, whose stream must
        // decode to the server's red image; sharing must also record photo 3 in the history.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertRed(BitmapFactory.decodeStream(host.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM))));
        assertTrue(LinkRepository.isInHistory("3"));

        assertEquals("com.whatsapp", afterClick(pager, R.id.whats_btn).getPackage());
        assertEquals("com.facebook.katana", afterClick(pager, R.id.btn_fb).getPackage());
        // Messenger is not installed: the chooser opens instead.
        assertEquals(Intent.ACTION_CHOOSER, afterClick(pager, R.id.btn_massenger).getAction());

        // Set-as also goes through a chooser, with the image carried as the inner intent's data.
        Intent setAs = afterClick(pager, R.id.btn_set_as).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertRed(BitmapFactory.decodeStream(host.getContentResolver().openInputStream(setAs.getData())));

        Intent comments = afterClick(pager, R.id.btn_comment);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("3", comments.getStringExtra("id"));
    }

    @Test
    public void saveWritesTheImageIntoTheFolderSetInSettings() throws Exception {
        // The folder name is typed in and the settings activity is taken through pause, stop and
        // destroy before the save, and the later checks expect that name to be in force.
        Intent intent = new Intent(host, SettingsActivity.class).putExtra("stype", 1);
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        settings.get().directoryNameEdit.setText("MyFolder");
        settings.pause().stop().destroy();

        grantStorage();
        ItemsPagerFragment pager = show(ItemsPagerFragment.newInstance(4, "1", "Nature"));
        click(pager, 0, R.id.btn_save);
        // The saved-image message holds a "$" that is replaced by the folder name.
        String saved = host.getString(R.string.image_saved).replace("$", "MyFolder");
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file must land in Pictures/MyFolder, and it must decode as red.
        File[] files = folder("MyFolder").listFiles();
        assertEquals(1, files.length);
        assertRed(BitmapFactory.decodeFile(files[0].getPath()));
        Intent scan = shadowOf(host.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // the media scanner takes the saved file's path
        assertEquals(Uri.fromFile(files[0]), scan.getData());
    }

    @Test
    public void aDeniedStoragePermissionShowsPermissionErrorAndSavesNothing() throws Exception {
        // Storage is not granted here, so the save must ask for the write and read permissions, in
        // that order.
        ItemsPagerFragment pager = show(ItemsPagerFragment.newInstance(4, "1", "Nature"));
        click(pager, 0, R.id.btn_save);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        // With both permissions denied, the result goes back through the activity, and the
        // permission error toast must follow.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(host.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());
        // time enough for a fetch that should not have started
        Thread.sleep(500);
        idle();
        assertFalse(folder(host.getString(R.string.app_name)).exists());
    }

    @Test
    public void aFavouriteIsStoredAndItsCategoryInTheFavouritesListCountsIt() {
        LinkRepository.setFavorite("1", 1);
        // Photo 1 is a favourite before the list opens, so the Nature row at items index 1 counts
        // one image.
        ItemsFragment favourites = show(ItemsFragment.newInstance(7, "0"));
        assertEquals(1, ((Category) favourites.items.get(1)).images_count);
        ItemsPagerFragment pager = ItemsPagerFragment.newInstance(4, "1", "Nature");
        // The pager is added on top of the favourites list rather than swapped in as show would
        // do, so the list stays alive and its count can be read after the click.
        host.getSupportFragmentManager().beginTransaction().add(R.id.main_content, pager).addToBackStack(null).commit();
        idle();

        click(pager, 0, R.id.btn_fav);
        // Photo 3 must join photo 1 among the favourites, listed first, and the list's count must
        // rise to 2.
        assertEquals(Arrays.asList("3", "1"), ids(LinkRepository.getFavoriteLinks("1", "0", "10")));
        assertTrue(((Photo) pager.items.get(0)).isFav);
        assertEquals(2, ((Category) favourites.items.get(1)).images_count);
    }

    @Test
    public void pickReturnsTheShownImageToTheCallingApp() throws Exception {
        // The host is reopened with a pick intent, which must hide the share button and let the
        // pick button return the image.
        host = open(new Intent(Intent.ACTION_PICK));
        grantStorage();
        ItemsPagerFragment pager = show(ItemsPagerFragment.newInstance(4, "1", "Nature"));
        DraweeView<GenericDraweeHierarchy> image = (DraweeView<GenericDraweeHierarchy>) view(pager, 0, R.id.image);
        // Waits until the image has arrived from the server before drawing; hasImage turns true
        // once the hierarchy holds it.
        waitFor(() -> image.getHierarchy().hasImage());
        // the screen draws the card, which starts the image's fade-in
        image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
        run(1000);
        assertEquals(View.GONE, view(pager, 0, R.id.btn_share).getVisibility());

        click(pager, 0, R.id.btn_pick);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertTrue(host.isFinishing());
        assertRed(BitmapFactory.decodeFile(shadowOf(host).getResultIntent().getData().getPath()));
    }

    @Test
    public void theMoreSheetReportsEachEntryForTheImageItWasOpenedOn() {
        // Opens the action sheet from the first card's more button; the sheet is found under the
        // "actions" tag and must show the category title.
        ItemsFragment list = show(ItemsFragment.newInstanceWithTitle(4, "1", "Nature"));
        click(list, 0, R.id.more_btn);
        ActionsSheet sheet = (ActionsSheet) host.getSupportFragmentManager().findFragmentByTag("actions");
        assertEquals("Nature", sheet.categoryText.getText().toString());
        Taps reported = new Taps();
        // The sheet's listener is replaced so that each entry's report is collected here instead
        // of being acted on.
        sheet.listener = reported;
        for (int id : new int[]{R.id.btn_show_panel, R.id.btn_save_panel, R.id.btn_comment_panel, R.id.btn_share,
                R.id.whats_btn, R.id.btn_fb, R.id.btn_massenger, R.id.btn_pick}) {
            sheet.getDialog().findViewById(id).performClick();
        }
        // One report per button, in click order, each tagged with the card's position 0 and the
        // button's own action code.
        assertEquals(Arrays.asList("0:1", "0:20", "0:16", "0:2", "0:4", "0:6", "0:25", "0:19"), reported);
    }

    @Test
    public void gifsAreSavedSharedAndPickedThroughTheDownloadManager() {
        // A gif document for Firestore in which every size key points at the original URL, so
        // whichever size the list uses is served by the local server.
        Map<String, Object> gif = new HashMap<>();
        gif.put("id", "g1");
        gif.put("original", "http://localhost:" + images.getAddress().getPort() + "/fly.img/g1.gif");
        gif.put("create_date", 1L);
        for (String size : new String[]{"fixed_width", "fixed_height", "fixed_width_downsampled", "fixed_height_downsampled"}) {
            gif.put(size, gif.get("original"));
        }
        FirebaseFirestore.getInstance().collection("GifItems").document("g1").set(gif);
        grantStorage();
        ItemsPagerFragment gifs = show(ItemsPagerFragment.newInstance(5, "", ""));
        // The gif is expected at position 1, and scrolling there makes its holder exist before the
        // clicks.
        gifs.recyclerView.scrollToPosition(1);
        idle();

        // Saving a gif must go through the system download manager: a wait message, a request for
        // the original URL into the app's Pictures folder, and then the saved message once
        // download 0 completes.
        click(gifs, 1, R.id.btn_save);
        assertEquals(host.getString(R.string.please_wait_save), ShadowToast.getTextOfLatestToast());
        DownloadManager.Request request = shadowOf(downloads()).getRequest(0);
        assertEquals(gif.get("original"), shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath()
                .startsWith(folder(host.getString(R.string.app_name)).getPath()));
        complete(0);
        assertEquals(host.getString(R.string.image_saved).replace("$", host.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());

        // Share and pick also queue downloads, with ids 1 and 2, and act only when their
        // completion broadcast arrives.
        click(gifs, 1, R.id.btn_share);
        complete(1);
        Intent share = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", share.getType());
        // The gif must be shared through the app's file provider, as a content URI with that
        // authority.
        assertEquals("com.lornerex.images.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        click(gifs, 1, R.id.btn_pick);
        complete(2);
        // Pick must return the downloaded file's destination URI as the result data.
        assertEquals(shadowOf(shadowOf(downloads()).getRequest(2)).getDestination(), shadowOf(host).getResultIntent().getData());
        assertTrue(host.isFinishing());
    }

    @Test
    public void ratingAnswersPostponeTheCardAndLogTheImpression() {
        // the day the splash set for the card has come: the feed opens with it
        AppUtils.saveDateAfterDays("show_support_us", 0);
        // Makes category 1 the only visible category for the feed opened next.
        LinkRepository.setCategoriesVisible(Arrays.asList("1"), new ArrayList<>());
        ItemsFragment feed = show(ItemsFragment.newInstance(2, "1"));
        assertTrue(feed.items.get(0) instanceof PromoItem);
        assertTrue(feed.items.get(1) instanceof Photo);
        // Three seconds let the card's emoticons appear before the happy one is clicked, and six
        // more let the answer's animation run out.
        run(3000);
        click(feed, 0, R.id.img_happy);
        run(6000);
        // the card thanks and offers the store; the stars rose with the kiss and were hidden 2 s
        // after the panel came in
        assertEquals(View.INVISIBLE, view(feed, 0, R.id.img_happy).getVisibility());
        assertEquals(View.VISIBLE, view(feed, 0, R.id.play_panel).getVisibility());
        assertEquals(View.INVISIBLE, view(feed, 0, R.id.send_to_us).getVisibility());
        assertEquals(host.getString(R.string.rate_us), ((TextView) view(feed, 0, R.id.rbody2)).getText().toString());
        assertEquals(View.INVISIBLE,
                ((RatingViewHolder) feed.recyclerView.findViewHolderForAdapterPosition(0)).starView.getVisibility());
        // millisSince is negative for a date still to come; dividing it by a day in milliseconds
        // and rounding gives the postponement, e.g. about −2.592e10 ms / 8.64e7 ≈ −300, negated to
        // 300 days.
        assertEquals(300, Math.round(-AppUtils.millisSince("show_support_us") / (double) TimeUnit.DAYS.toMillis(1)));
        // The happy answer must be counted once under this key.
        assertEquals(1, AppUtils.getInt("app_rating_17", 0));

        // Tapping the store panel must open the store page and drop the card from the feed, and a
        // reload must keep it away because its date is 300 days ahead.
        click(feed, 0, R.id.play_panel);
        assertEquals("market://details?id=com.lornerex.images", shadowOf(host).getNextStartedActivity().getDataString());
        assertFalse(feed.items.get(0) instanceof PromoItem);
        feed.reload();
        idle();
        assertTrue(feed.items.get(0) instanceof Photo);
    }

    @Test
    public void aPostsPictureIsSavedIntoTheGalleryFolder() throws Exception {
        PostItem post = new PostItem();
        post.user_name = "Sami";
        // The post picture points at the local server, so the saved file should decode as red.
        post.post_image = "http://localhost:" + images.getAddress().getPort() + "/fly.img/p1.png";
        post.create_date = Timestamp.now();
        FirebaseFirestore.getInstance().collection("Posts").document("p1").set(post.getData());
        grantStorage();
        // The posts list must put the post at position 1, and its save must write into the
        // Pictures folder named after the app.
        ItemsFragment posts = show(ItemsFragment.newInstance(15, "1"));
        click(posts, 1, R.id.btn_save);
        // the scan request goes out once the file is written
        waitFor(() -> !shadowOf(host.getApplication()).getBroadcastIntents().isEmpty());
        assertRed(BitmapFactory.decodeFile(folder(host.getString(R.string.app_name)).listFiles()[0].getPath()));
        Intent scan = shadowOf(host.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(folder(host.getString(R.string.app_name)).listFiles()[0]), scan.getData());
    }

    /** A plain activity holding the lists in main_content, as the main screen does. */
    static AppCompatActivity open(Intent intent) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class, intent);
        // The theme is set before setup so that the AppCompat activity is created with an
        // AppCompat theme.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        FrameLayout content = new FrameLayout(activity);
        // The frame takes the main_content id so that fragment transactions can target it.
        content.setId(R.id.main_content);
        activity.setContentView(content);
        return activity;
    }

    <T extends ItemsPagerFragment> T show(T fragment) {
        // commitNow attaches the fragment synchronously, and idle then runs what its views posted,
        // such as the list's first layout; ItemsFragment is passed here too, so it is a subtype of
        // ItemsPagerFragment.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitNow();
        idle();
        return fragment;
    }

    View view(ItemsPagerFragment fragment, int position, int id) {
        // Fails with a NullPointerException if the position is not laid out, which is why the gif
        // test scrolls first.
        return fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    void click(ItemsPagerFragment fragment, int position, int id) {
        // Clicks, then drains the main looper so the click's posted work has run before the caller
        // checks anything.
        view(fragment, position, id).performClick();
        idle();
    }

    Intent afterClick(ItemsPagerFragment fragment, int id) throws InterruptedException {
        click(fragment, 0, id);
        // The started intent is removed rather than peeked, so the next afterClick waits for a new
        // one.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    // JPEG keeps the colour only near its value
    static void assertRed(Bitmap image) {
        // Reads the centre pixel, and the failure message gives its hex value.
        int pixel = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
    }

    void grantStorage() {
        // Grants both storage permissions up front, so saves go ahead without the request that the
        // denial test answers.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    File folder(String name) {
        // Saved images land in this folder of the public Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    DownloadManager downloads() {
        return (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    // what the system's download service sends when the file is in place (ids count from 0)
    void complete(long id) {
        // Broadcasts the completion for one download id and lets the receivers run.
        host.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    void idle() {
        // Runs everything queued on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void run(int ms) {
        for (int i = 0; i < ms; i += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s), idling between tries so work the server
        // thread queued can run; on timeout it returns quietly and the caller's next assertion
        // reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static List<String> ids(List<? extends FeedItem> items) {
        List<String> ids = new ArrayList<>();
        for (FeedItem item : items) {
            // Every item must be a Photo, or the cast fails.
            ids.add(((Photo) item).id);
        }
        return ids;
    }

    @Test
    public void theMoreSheetOffersPickOnlyToAPickingHostAndReturnsTheImage() throws Exception {
        click(show(ItemsFragment.newInstanceWithTitle(4, "1", "Nature")), 0, R.id.more_btn);
        ActionsSheet sheet = (ActionsSheet) host.getSupportFragmentManager().findFragmentByTag("actions");
        // A host started without a pick or get-content intent must get no pick button in the
        // sheet.
        assertEquals(View.GONE, sheet.pickButton.getVisibility());
        // A fresh host opened with a get-content request must show the pick button, and picking
        // must finish it with the image file as the result.
        host = open(new Intent(Intent.ACTION_GET_CONTENT));
        grantStorage();
        click(show(ItemsFragment.newInstanceWithTitle(4, "1", "Nature")), 0, R.id.more_btn);
        sheet = (ActionsSheet) host.getSupportFragmentManager().findFragmentByTag("actions");
        assertEquals(View.VISIBLE, sheet.pickButton.getVisibility());
        sheet.pickButton.performClick();
        waitFor(() -> host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertRed(BitmapFactory.decodeFile(shadowOf(host).getResultIntent().getData().getPath()));
    }

    @Test
    public void anActionWithAMessageIsNotDoneAgainWhenTheScreenResumes() {
        ItemsPagerFragment pager = show(ItemsPagerFragment.newInstance(4, "1", "Nature"));
        // 16 is the code the sheet's comment entry reported above, and here it must open the
        // comments screen straight away.
        pager.onItemActionWithExtra(0, 16, "x");
        assertEquals(CommentsActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Capping the pager at STARTED and then at RESUMED takes it through a pause and a resume,
        // after which no second activity may start.
        host.getSupportFragmentManager().beginTransaction().setMaxLifecycle(pager, Lifecycle.State.STARTED).commitNow();
        host.getSupportFragmentManager().beginTransaction().setMaxLifecycle(pager, Lifecycle.State.RESUMED).commitNow();
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
