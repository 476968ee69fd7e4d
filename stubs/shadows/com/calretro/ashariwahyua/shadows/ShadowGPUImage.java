// Stand-in for the GPU renderer that this host lacks: a Robolectric shadow of GPUImage whose
// read-back of the filtered picture returns the picture as it was set, since no shader runs here.
package com.calretro.ashariwahyua.shadows;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(GPUImage.class)
public class ShadowGPUImage {
    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap;
    }
}
