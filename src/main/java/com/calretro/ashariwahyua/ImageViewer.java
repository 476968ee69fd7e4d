/*
 * Decodes one image file into a bitmap when the activity is created and shows it in a single
 * ImageView.
 */
package com.calretro.ashariwahyua;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * Shows the image file whose path comes in the "uri" extra.
 */
public class ImageViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        // The extra is read as a file path for decodeFile, which returns null when the file is
        // missing or cannot be decoded.
        String path = getIntent().getStringExtra("uri");
        ((ImageView) findViewById(R.id.imageViewer)).setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
