/*
 * Drives ProfileFragment through its name form and its logo picker. It checks what ends up in the
 * documents under LinkRepository.getProfileRef, in ProfilePrefs and AppUtils preferences, and in
 * the toasts shown. Each test may seed a profile with existingProfile, then calls show, then acts.
 * The helpers drain the paused main looper so that Firestore task listeners have run before
 * results are read. Logo uploads are awaited by polling with real sleeps between looper drains.
 */
package app.items;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.QuerySnapshot;
import com.lornerex.images.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.core.db.LinkRepository;
import app.core.util.AppUtils;
import app.core.util.ProfilePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The profile screen hosted in a plain activity, with the Firestore and Storage stand-ins and the
 * cropper behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    /**
     * A new plain FragmentActivity for each test; the fragment is attached to its content view.
     */
    private FragmentActivity host;
    /**
     * Set by show; save, toast helpers and tests read its views from here.
     */
    private ProfileFragment fragment;

    @Before
    public void open() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Granted before the fragment exists, so checks for these two permissions report them
        // granted.
        shadowOf(host.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    private void show() {
        fragment = new ProfileFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Toasts shown while the fragment started are cleared, so toast only matches ones raised
        // by later actions.
        ShadowToast.reset();
    }

    private void save(String name) {
        // The name is set directly on the field before OK is clicked, and idle lets the save's
        // listeners run before any check.
        fragment.userNameField.setText(name);
        fragment.okButton.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean toast(int text) {
        // Matches a custom toast whose item_title view showed the given string.
        return ShadowToast.showedCustomToast(host.getString(text), R.id.item_title);
    }

    private static Map<String, Map<String, Object>> profiles() {
        // Without the idle the task may still be pending, and Task.getResult throws
        // IllegalStateException on an incomplete task.
        Task<QuerySnapshot> task = LinkRepository.getProfileRef().get();
        idle();
        Map<String, Map<String, Object>> documents = new HashMap<>();
        for (com.google.firebase.firestore.DocumentSnapshot document : task.getResult().getDocuments()) {
            documents.put(document.getId(), document.getData());
        }
        return documents;
    }

    private static void existingProfile() {
        Map<String, Object> document = new HashMap<>();
        document.put("USER_NAME", "Old name");
        document.put("USER_LOGO", "file:///old.jpg");
        document.put("LAST_LOGIN", "kept");
        // LAST_LOGIN is a field the form never sets, so a later save that keeps it shows the write
        // was a merge. The prefs are pointed at p1 and the same logo.
        LinkRepository.getProfileRef().document("p1").set(document);
        idle();
        ProfilePrefs.saveProfileId("p1");
        AppUtils.saveString("profile_logo", "file:///old.jpg");
    }

    @Test
    public void newProfileIsAddedToProfilesAndPrefs() {
        show();
        save("Sami");

        Map<String, Map<String, Object>> profiles = profiles();
        // Exactly one document must exist, and its generated id must be the one saved in
        // ProfilePrefs.
        assertEquals(1, profiles.size());
        String id = profiles.keySet().iterator().next();
        assertEquals(id, ProfilePrefs.getProfileId());
        assertEquals("Sami", profiles.get(id).get("USER_NAME"));
        assertEquals("Sami", AppUtils.getString("profile_name", ""));
        // A successful save is expected to finish the host activity.
        assertTrue(host.isFinishing());
    }

    @Test
    public void emptyOrOneLetterNameIsRefused() {
        show();
        // An empty name raises the register toast, and " a " raises invalid_name. Neither writes a
        // document nor stores a profile id.
        save("");
        assertTrue(toast(R.string.register));
        save(" a ");
        assertTrue(toast(R.string.invalid_name));

        assertTrue(profiles().isEmpty());
        assertFalse(ProfilePrefs.hasProfile());
    }

    @Test
    public void existingProfileIsMergedUnderItsId() {
        existingProfile();
        show();
        save("New name");

        Map<String, Map<String, Object>> profiles = profiles();
        assertEquals(1, profiles.size());
        assertEquals("New name", profiles.get("p1").get("USER_NAME"));
        assertEquals("kept", profiles.get("p1").get("LAST_LOGIN"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void nameIsLockedForTwoDaysAfterAChange() {
        existingProfile();
        // 86400000 ms is 24 hours, so the last change lies one day back, inside the lock the test
        // name gives.
        AppUtils.saveLong("last_username_update", System.currentTimeMillis() - 86400000L);
        show();
        assertFalse(fragment.userNameField.isEnabled());
    }

    /**
     * Picks a 100x60 picture in the gallery, takes it through the cropper and waits until the upload
     * has been answered.
     */
    private File pickCropAndUpload() throws Exception {
        // A 100x60 PNG is written to the cache dir so the gallery result can point at a real file.
        File picture = new File(host.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Tapping the logo must start an ACTION_GET_CONTENT request, which is answered with the
        // PNG's file URI.
        fragment.userLogo.performClick();
        ShadowActivity shadowHost = shadowOf(host);
        Intent pick = shadowHost.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowHost.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The fragment then starts the cropper for a result. CropImageActivity is built from that
        // intent, and clicking child 1 of its root layout makes it set its result. That result is
        // then passed back with its own code.
        Intent crop = shadowHost.getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(1).performClick();
        Intent cropped = shadowOf(cropper).getResultIntent();
        shadowHost.receiveResult(crop, shadowOf(cropper).getResultCode(), cropped);

        // Polls up to 250 times 20 ms, about 5 s, while the progress dialog shows; the final idle
        // runs callbacks posted as it closed.
        for (int i = 0; i < 250 && fragment.progressDialog.isShowing(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        // Returns the cropper's output file so callers can compare it byte for byte with what was
        // stored.
        return new File(CropImage.getActivityResult(cropped).getUri().getPath());
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndItsUrlSaved() throws Exception {
        existingProfile();
        show();
        File cropped = pickCropAndUpload();

        File stored = new File(Uri.parse(ProfilePrefs.getLogoUrl()).getPath());
        // The upload is expected under filesDir/storage/profiles with the cropped bytes, and its
        // URL must reach both ProfilePrefs and USER_LOGO.
        assertEquals(new File(host.getFilesDir(), "storage/profiles"), stored.getParentFile());
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), Files.readAllBytes(stored.toPath()));
        assertEquals(ProfilePrefs.getLogoUrl(), profiles().get("p1").get("USER_LOGO"));
        assertTrue(toast(R.string.upload_image_succeed));
    }

    @Test
    public void uploadFailureShowsItsMessageAndKeepsTheProfile() throws Exception {
        existingProfile();
        // a plain file where the bucket's profiles folder would go makes the upload fail
        new File(host.getFilesDir(), "storage").mkdirs();
        // With storage/profiles a file, the upload cannot write there.
        new File(host.getFilesDir(), "storage/profiles").createNewFile();
        show();
        pickCropAndUpload();

        assertTrue(toast(R.string.upload_image_fail));
        // After the failed upload, the old logo URL must stay both in the prefs and in document
        // p1.
        assertEquals("file:///old.jpg", ProfilePrefs.getLogoUrl());
        assertEquals("file:///old.jpg", profiles().get("p1").get("USER_LOGO"));
    }

    @Test
    public void twoLogosUploadedInTheSameSecondKeepTheirOwnFiles() throws Exception {
        existingProfile();
        show();
        File logo = new File(host.getCacheDir(), "logo.jpg");
        Files.write(logo.toPath(), new byte[]{1, 2, 3});
        // The parcel carries a Uri and then a null Serializable. It is rewound to position 0 so
        // createFromParcel reads from the start rather than past the written data.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Uri.fromFile(logo), 0);
        parcel.writeSerializable(null);
        parcel.setDataPosition(0);
        Intent cropped = new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT", CropImageView.CropResult.CREATOR.createFromParcel(parcel));
        // The same result is delivered twice back to back, and two distinct files are expected.
        fragment.onActivityResult(203, Activity.RESULT_OK, cropped);
        fragment.onActivityResult(203, Activity.RESULT_OK, cropped);
        File profiles = new File(host.getFilesDir(), "storage/profiles");
        // File.list returns null while the folder does not exist, hence the null check before
        // reading its length.
        for (int i = 0; i < 250 && (profiles.list() == null || profiles.list().length < 2); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(2, profiles.list().length);
    }
}
