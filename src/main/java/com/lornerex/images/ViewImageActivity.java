package com.lornerex.images;

import android.os.Bundle;

import b.b.k.n;

/**
 * Only shows the image card layout.
 */
public class ViewImageActivity extends n {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.item_image_card3);

    }
}
