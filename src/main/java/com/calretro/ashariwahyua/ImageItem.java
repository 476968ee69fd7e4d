package com.calretro.ashariwahyua;

import android.graphics.Bitmap;

/**
 * One saved image in the Images grid: its thumbnail, a title and the path of its file.
 */
public class ImageItem {
    public final Bitmap bitmap;
    public final String title;
    public final String filePath;

    public ImageItem(Bitmap bitmap, String title, String filePath) {
        this.bitmap = bitmap;
        this.title = title;
        this.filePath = filePath;
    }
}
