/*
 * Holds one shared static list of ImageItem; only the private addItem in this class adds to it.
 */
package com.calretro.ashariwahyua;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ImageItems {

    public static final List<ImageItem> items = new ArrayList<ImageItem>();

    private static void addItem(ImageItem item) {
        items.add(item);
    }

}
