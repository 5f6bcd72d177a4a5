/*
 * Fetches a remote image through Fresco's pipeline and, once it is decoded into a Bitmap, shares
 * it with ACTION_SEND, offers it with ACTION_ATTACH_DATA, or writes it as a PNG file. Every fetch
 * subscribes with CallerThreadExecutor, so its callback runs on whichever thread delivers the
 * result; failed fetches fall into empty onFailureImpl bodies, and exceptions are only printed.
 * The share and set-as paths insert the bitmap into MediaStore to get a content Uri, while the
 * save paths write a file, send it to the media scanner and create a SavedImageNotifier.
 * isPackageInstalled decides whether a share goes straight to one app or through a chooser.
 */
package app.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lornerex.images.R;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.core.db.LinkRepository;
import app.core.model.Photo;
import app.core.model.PostItem;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;

public class ShareHelper {

    /**
     * One shared generator supplies the random numbers that the save methods turn into file names.
     */
    public static final SecureRandom random = new SecureRandom();

    /**
     * Picks which URL of a photo to share, then drops its query string.
     */
    public static String getShareableUrl(Photo photo) {
        int mode = 1;
        // The mode is saved as 1 right before the switch reads it back, so the switch takes case 1
        // and keeps photo.url.
        AppUtils.saveInt("gif_quality", mode);
        String url = photo.url;
        // Only URLs containing ".gif" or ".mp4" go through the quality switch; any other URL keeps
        // photo.url.
        if (url.contains(".gif") || url.contains(".mp4")) {
            switch (AppUtils.getInt("gif_quality", 0)) {
                case 0:
                    url = photo.extra3;
                    // In case 0, extra3 equal to "0" means there is no such variant, and photo.url
                    // is used instead.
                    if (url.equals("0")) {
                        url = photo.url;
                    }
                    break;
                case 1:
                    url = photo.url;
                    break;
                case 2:
                    url = photo.extra2;
                    break;
            }
        }
        return url.split("\\?")[0];
    }

    /**
     * An empty name gives false without a lookup; otherwise the name counts as installed unless
     * PackageManager throws NameNotFoundException.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        boolean found = true;
        if (!packageName.isEmpty()) {
            PackageManager packageManager = context.getPackageManager();
            try {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                found = false;
            }
        } else {
            found = false;
        }
        return found;
    }

    /**
     * Fetches item.post_image and shares it; packageName picks the target app, and an empty name
     * or an app that isn't installed leads to a chooser.
     */
    public static void shareRemotePostImage(final PostItem item, final String packageName, final Context context) {
        ImagePipeline pipeline = Fresco.getImagePipeline();
        try {
            // FULL_FETCH as the lowest permitted level lets the request go to the network when the
            // image is in no cache; HIGH priority puts it ahead of other pipeline requests.
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    pipeline.fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.post_image))
                            .setRequestPriority(Priority.HIGH)
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                            .build(), context);
            DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                    new BaseBitmapDataSubscriber() {
                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            try {
                                // DCIM/Camera is made first, before MediaStore receives the image.
                                ensureCameraDirectory();
                                // insertImage stores the bitmap in the gallery with post_tag as
                                // its title and returns a content URI string, which is what the
                                // receiving app reads through EXTRA_STREAM.
                                Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, item.post_tag, null));
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                // A named app that is installed gets the intent directly; in every
                                // other case the user picks from a chooser.
                                if (!packageName.isEmpty()) {
                                    if (isPackageInstalled(packageName, context)) {
                                        intent.setPackage(packageName);
                                        // This intent carries no FLAG_ACTIVITY_NEW_TASK, so the
                                        // context passed in should be an Activity.
                                        context.startActivity(intent);
                                    } else {
                                        try {
                                            context.startActivity(Intent.createChooser(intent, "مشاركة بواسطة"));
                                        } catch (Exception ex2) {
                                            ex2.printStackTrace();
                                        }
                                    }
                                } else {
                                    try {
                                        context.startActivity(Intent.createChooser(intent, "مشاركة بواسطة"));
                                    } catch (Exception ex2) {
                                        ex2.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // A failed fetch ends here with nothing shown to the user.
                        @Override
                        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                        }
                    };
            // CallerThreadExecutor runs the callback directly on the thread that delivers the
            // result instead of handing it to another executor.
            dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes DCIM/Camera under the external storage root when it is missing; mkdir builds only that
     * last folder, so it succeeds only if DCIM already exists, and its result is ignored.
     */
    public static void ensureCameraDirectory() {
        File pictures = Environment.getExternalStorageDirectory();
        // Without an external storage root there is nothing to create.
        if (pictures == null) {
            return;
        }
        File dcim = new File(pictures, "DCIM");
        File camera = new File(dcim, "Camera");
        if (camera.exists()) {
            return;
        }
        camera.mkdir();
    }

    /**
     * Works as shareRemotePostImage does, but adds the photo to history first, fetches photo.url,
     * titles the gallery entry with photo.id and flags the intent for a new task.
     */
    public static void shareRemoteImage(final Photo photo, final String packageName, final Context context) {
        LinkRepository.addToHistory(photo);
        AppUtils.getString("directory_name", context.getString(R.string.app_name));
        ImagePipeline pipeline = Fresco.getImagePipeline();
        try {
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    pipeline.fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(photo.url))
                            .setRequestPriority(Priority.HIGH)
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                            .build(), context);
            DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                    new BaseBitmapDataSubscriber() {
                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            try {
                                ensureCameraDirectory();
                                Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, photo.id, null));
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                // FLAG_ACTIVITY_NEW_TASK lets this share start from a non-Activity
                                // context; CLEAR_TOP clears activities above an existing instance
                                // of the target.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setType("image/*");
                                intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                if (!packageName.isEmpty()) {
                                    if (isPackageInstalled(packageName, context)) {
                                        intent.setPackage(packageName);
                                        context.startActivity(intent);
                                    } else {
                                        try {
                                            context.startActivity(Intent.createChooser(intent, "مشاركة بواسطة"));
                                        } catch (Exception ex2) {
                                            ex2.printStackTrace();
                                        }
                                    }
                                } else {
                                    try {
                                        context.startActivity(Intent.createChooser(intent, "مشاركة بواسطة"));
                                    } catch (Exception ex2) {
                                        ex2.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                        }
                    };
            // The callback runs on the thread that delivers the result.
            dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Set as: fetches the photo as shareRemoteImage does and offers it to the apps that take an
     * image as wallpaper or contact picture.
     */
    public static void setRemoteImageAs(final Photo photo, final Context context) {
        // Unlike the other fetches, this request uses ImageRequest.fromUri's default priority and
        // levels and is wrapped in no try block.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(photo.url), context).subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                // Each call adds a new gallery entry titled with photo.id; the content URI it
                // returns is what the target app receives.
                Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, photo.id, null));
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(bmpUri, "image/*");
                // The receiving app gets read permission on the content URI, so it can open the
                // image without storage permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser title comes from R.string.set_as; NEW_TASK is set on the chooser
                // itself so any context can start it.
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.set_as)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Saves the photo under the user's chosen directory, asks the media scanner to index it, and
     * shows a toast naming the folder.
     */
    public static void saveRemoteImage(final Photo photo, Context context) {
        // History is updated when the call is made, before the fetch, so a photo whose fetch fails
        // is still recorded.
        LinkRepository.addToHistory(photo);
        // The directory name is read once, at call time, and the callback captures it; a change
        // made while the fetch runs does not affect this save.
        String rootDir = AppUtils.getString("directory_name", context.getString(R.string.app_name));
        ImagePipeline pipeline = Fresco.getImagePipeline();
        try {
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    pipeline.fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(photo.url))
                            .setRequestPriority(Priority.HIGH)
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                            .build(), context);
            DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                    new BaseBitmapDataSubscriber() {
                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            try {
                                // The random int, which may be negative, goes to
                                // AppUtils.buildImagePath along with the directory and ".png" to
                                // form the file path.
                                int rand = random.nextInt();
                                File file = new File(AppUtils.buildImagePath(rand, rootDir, ".png"));
                                FileOutputStream outputStream = new FileOutputStream(file);
                                // PNG is lossless, so the quality value 0 has no effect.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
                                outputStream.close();
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                // The media scanner takes the file's own path (a file: URI).
                                mediaScanIntent.setData(Uri.fromFile(file));
                                context.sendBroadcast(mediaScanIntent);
                                // The notifier is created with this context and file and is not
                                // kept.
                                new SavedImageNotifier(context, file);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                        }
                    };
            dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same as saveRemoteImage, for a PostItem, and it adds nothing to history.
     */
    public static void saveImageFromPostItem(final PostItem item, Context context) {
        // As in saveRemoteImage, the directory is fixed at call time and captured by the callback.
        String rootDir = AppUtils.getString("directory_name", context.getString(R.string.app_name));
        ImagePipeline pipeline = Fresco.getImagePipeline();
        try {
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    pipeline.fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.post_image))
                            .setRequestPriority(Priority.HIGH)
                            .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                            .build(), context);
            DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                    new BaseBitmapDataSubscriber() {
                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            try {
                                // Same naming as saveRemoteImage: a random int, the directory and
                                // ".png" passed to AppUtils.buildImagePath.
                                int rand = random.nextInt();
                                File file = new File(AppUtils.buildImagePath(rand, rootDir, ".png"));
                                FileOutputStream outputStream = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
                                outputStream.close();
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                mediaScanIntent.setData(Uri.fromFile(file));
                                context.sendBroadcast(mediaScanIntent);
                                // Created with this context and file, and not kept.
                                new SavedImageNotifier(context, file);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                        }
                    };
            // The callback runs on the thread that delivers the result; a failed fetch saves
            // nothing.
            dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
