/*
 * Runs one RenderScript kernel over a bitmap with a single float, intensity, and returns the
 * output in a new mutable bitmap. The RenderScript context and script are made once in the
 * constructor. Each filter call builds new input and output allocations, sets the globals and runs
 * forEach_root before copying out.
 */
package com.calretro.ashariwahyua.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import com.norvonia.glitchgifeffect.ScriptC_posterize;

@Deprecated
public class GlitchPosterizeProcess {

    Context context;

    RenderScript mRS;
    ScriptC_posterize mScript;

    private Allocation mInAllocation;
    private Allocation mOutAllocation;

    public GlitchPosterizeProcess(Context context) {
        mRS = RenderScript.create(context);
        mScript = new ScriptC_posterize(mRS);
    }

    public Bitmap filter(Bitmap image, float intensity){

        mInAllocation = Allocation.createFromBitmap(mRS, image, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        mScript.set_gIn(mInAllocation);
        mScript.set_gOut(mOutAllocation);
        mScript.set_gScript(mScript);

        // intensity goes to the script unchanged; no range is checked here.
        mScript.set_posterizeintensity(intensity);

        mScript.forEach_root(mInAllocation, mOutAllocation);

        // A mutable copy of the input, so copyTo below matches the output allocation and leaves the
        // caller's bitmap alone.
        Bitmap bitmap = image.copy(image.getConfig(), true);

        mOutAllocation.copyTo(bitmap);

        return bitmap;
    }

}
