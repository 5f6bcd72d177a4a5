package com.lornerex.images.views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import app.core.model.PostItem;

/**
 * Image of a user post, sized by the width and height saved with the post.
 */
public class PostContentDraweeView extends SimpleDraweeView {

    public PostContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPost(PostItem post, Context context) {
        // Posts saved without a size keep the layout's ratio.
        if (post.width > 0 && post.height > 0) {
            // The float cast avoids integer division. For example, 1080 by 720 gives 1.5, not 1.
            setAspectRatio((float) post.width / post.height);
        }
        // Passing the old controller lets Fresco reuse it when the view is bound to another post.
        setController(Fresco.newDraweeControllerBuilder()
                .setCallerContext(context)
                .setUri(post.post_image)
                .setOldController(getController())
                .build());
    }
}
