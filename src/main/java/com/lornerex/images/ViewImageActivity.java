/*
 * Activity that only shows the item_image_card3 layout, with no other setup.
 */
package com.lornerex.images;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ViewImageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.item_image_card3);

    }
}
