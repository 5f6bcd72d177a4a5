package com.lornerex.images.views;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import app.core.model.Photo;

/**
 * Image card view whose height follows the photo: the stored size gives the ratio before loading,
 * the loaded image's own size after.
 */
public class WrapContentDraweeView extends SimpleDraweeView {

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhoto(Photo photo, Context context) {
        // Photos saved without a size keep the layout's ratio until the image arrives.
        if (photo.width > 0 && photo.height > 0) {
            // The ratio is width over height, e.g. 1080 x 720 gives 1.5, and the view takes its
            // height from its width divided by it.
            setAspectRatio((float) photo.width / photo.height);
        }
        setController(Fresco.newDraweeControllerBuilder()
                .setCallerContext(context)
                .setUri(photo.url)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        if (info != null) {
                            // The decoded image's own size replaces the stored ratio, so the card
                            // fits the picture even when the saved size was off.
                            setAspectRatio((float) info.getWidth() / info.getHeight());
                        }
                    }
                })
                .setOldController(getController())
                .build());
    }
}
