package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Stand-in for Android-Image-Cropper's CropImageOptions (see CropImage): how CropImageActivity
 * crops. Only the options the app sets: the crop button's title and the JPEG quality of the result.
 */
public class CropImageOptions implements Parcelable {
    public CharSequence cropMenuCropButtonTitle;
    public int outputCompressQuality = 90;

    public CropImageOptions() {
    }

    CropImageOptions(Parcel in) {
        cropMenuCropButtonTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        outputCompressQuality = in.readInt();
    }

    /**
     * This stub checks only the JPEG quality range, whereas the library's validate() checks every
     * option it holds.
     */
    public void validate() {
        if (outputCompressQuality < 0 || outputCompressQuality > 100) {
            throw new IllegalArgumentException("outputCompressQuality must be 0-100: " + outputCompressQuality);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TextUtils.writeToParcel(cropMenuCropButtonTitle, dest, flags);
        dest.writeInt(outputCompressQuality);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
