package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Android-Image-Cropper's CropImageActivity (see CropImage): shows the picked picture
 * with a crop button titled by the options. The crop window is the picture less a tenth on each
 * side, where a crop frame starts; the button crops to it, writes a JPEG at the options' quality to
 * the cache dir and returns its URI (RESULT_OK), or the error (result code 204).
 */
public class CropImageActivity extends Activity {
    CropImageOptions options;
    Bitmap picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        Uri source = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        options = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // The picture is decoded as stored, without the EXIF rotation the real cropper
            // applies, so a sideways photo stays sideways.
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            finishWith(null, e);
            return;
        }
        if (picture == null) {
            finishWith(null, new IllegalArgumentException("Not a picture: " + source));
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(picture);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button crop = new Button(this);
        crop.setText(options.cropMenuCropButtonTitle != null ? options.cropMenuCropButtonTitle : "Crop");
        crop.setOnClickListener(v -> crop());
        layout.addView(crop);
        setContentView(layout);
    }

    void crop() {
        int left = picture.getWidth() / 10;
        int top = picture.getHeight() / 10;
        try {
            Bitmap cropped = Bitmap.createBitmap(picture, left, top,
                    picture.getWidth() - 2 * left, picture.getHeight() - 2 * top);
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, options.outputCompressQuality, out);
            }
            finishWith(Uri.fromFile(file), null);
        } catch (Exception e) {
            finishWith(null, e);
        }
    }

    private void finishWith(Uri uri, Exception error) {
        Intent data = new Intent();
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImageView.CropResult(uri, error));
        setResult(error == null ? RESULT_OK : CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }
}
