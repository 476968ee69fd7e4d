/*
 * Blurs a bitmap with one RenderScript kernel, then runs a second kernel over the blurred copy,
 * both on the single RenderScript context made in the constructor. filter calls blur first and
 * then reassigns mInAllocation and mOutAllocation. blur has already copied its output into a
 * bitmap before filter replaces those fields.
 */
package com.calretro.ashariwahyua.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import com.calretro.ashariwahyua.ScriptC_blur;
import com.calretro.ashariwahyua.ScriptC_sobel;

@Deprecated
public class GlitchSobelProcess {

    Context context;

    RenderScript mRS;
    ScriptC_sobel mScript;
    ScriptC_blur bScript;


    private Allocation mInAllocation;
    private Allocation bInAllocation;
    private Allocation mOutAllocation;

    public GlitchSobelProcess(Context context) {
        mRS = RenderScript.create(context);
        mScript = new ScriptC_sobel(mRS);
        bScript = new ScriptC_blur(mRS);
        this.context = context;
    }

    public Bitmap blur(final Bitmap input){

        mInAllocation = Allocation.createFromBitmap(mRS, input, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        bScript.set_gIn(mInAllocation);
        bScript.set_gOut(mOutAllocation);
        bScript.set_gScript(bScript);

        // Width and height are set on every call, because one object may process bitmaps of
        // different sizes and script globals persist.
        bScript.set_width(input.getWidth());
        bScript.set_height(input.getHeight());

        bScript.forEach_root(mInAllocation, mOutAllocation);

        Bitmap bitmap = input.copy(input.getConfig(), true);

        mOutAllocation.copyTo(bitmap);

        return bitmap;

    }

    public Bitmap filter(final Bitmap mainImage){

        // The second kernel sees the blurred bitmap, not mainImage, and its result takes the
        // blurred bitmap's size and config.
        Bitmap input = blur(mainImage);

        mInAllocation = Allocation.createFromBitmap(mRS, input, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        mScript.set_gIn(mInAllocation);
        mScript.set_gOut(mOutAllocation);
        mScript.set_gScript(mScript);

        mScript.set_width(input.getWidth());
        mScript.set_height(input.getHeight());

        mScript.forEach_root(mInAllocation, mOutAllocation);

        Bitmap bitmap = input.copy(input.getConfig(), true);

        mOutAllocation.copyTo(bitmap);

        return bitmap;
    }


}
