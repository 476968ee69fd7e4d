/*
 * Runs a RenderScript kernel over a bitmap with a row-boundary table, a wave shift, brightness,
 * contrast and a channel shift, and returns the output in a new mutable bitmap. The table splits
 * the height into thirds and is rebuilt, along with the other allocations, on each call.
 */
package com.calretro.ashariwahyua.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;

import com.calretro.ashariwahyua.ScriptC_glitchthree;

@Deprecated
public class GlitchThreeProcess{

    Context context;

    RenderScript mRS;
    ScriptC_glitchthree mScript;

    private Allocation mInAllocation;
    private Allocation mOutAllocation;

    public GlitchThreeProcess(Context context) {
        mRS = RenderScript.create(context);
        mScript = new ScriptC_glitchthree(mRS);
    }

    public Bitmap filter(Bitmap image, int shift, int bright, int sat){

        Bitmap inputbm = Bitmap.createBitmap(image);
        mInAllocation = Allocation.createFromBitmap(mRS, inputbm, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        mScript.set_gIn(mInAllocation);
        mScript.set_gOut(mOutAllocation);
        mScript.set_gScript(mScript);

        int height = inputbm.getHeight();
        int width = inputbm.getWidth();

        // For height 300, x becomes {0, 100, 101, 200, 201, 299}: each third's end, then the next
        // start one row later, ending at the last row.
        int u = height/3;
        int i = 2*height/3;
        int j = height - 1;

        int d1 = u;
        int d2 = u + 1;
        int d3 = i;
        int d4 = i + 1;
        int d5 = j;

        int[] x = {0, d1, d2, d3, d4, d5};

        // Six matches the length of x; the two must change together.
        mScript.set_arealength(6);

        Allocation xin = Allocation.createSized(mRS, Element.I32(mRS), x.length);
        xin.copyFrom(x);
        mScript.bind_area(xin);

        // Integer division: width 800 gives a wave shift of 20, and any width under 40 gives 0.
        mScript.set_waveShift(width/40);
        mScript.set_width(width);

        mScript.set_brightness((float) ((float) bright / 100.0));
        float contrast = (float) ((float) (sat + 255) * 259.0 / ((float) (259 - sat) * 255.0));
        mScript.set_contrast(contrast);
        // A shift under 100 makes this 0 through integer division; a shift of 200 on width 750
        // gives 10 * 2 = 20.
        mScript.set_rgbshift((inputbm.getWidth() / 75) * (shift / 100));

        mScript.forEach_root(mInAllocation, mOutAllocation);

        Bitmap bitmap = inputbm.copy(inputbm.getConfig(), true);
        mOutAllocation.copyTo(bitmap);

        return bitmap;
    }

}
