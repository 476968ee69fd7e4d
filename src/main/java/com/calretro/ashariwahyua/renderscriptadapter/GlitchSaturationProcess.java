/*
 * Passes a bitmap through a RenderScript kernel that is given nothing beyond its input and output
 * allocations, and returns the result as a new mutable bitmap. The context and script live as long
 * as the object, and each call allocates fresh input and output allocations.
 */
package com.calretro.ashariwahyua.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import com.calretro.ashariwahyua.ScriptC_saturation;

@Deprecated
public class GlitchSaturationProcess {

    Context context;

    RenderScript mRS;
    ScriptC_saturation mScript;

    private Allocation mInAllocation;
    private Allocation mOutAllocation;

    public GlitchSaturationProcess(Context context) {
        mRS = RenderScript.create(context);
        mScript = new ScriptC_saturation(mRS);
    }

    public Bitmap filter(Bitmap image){

        mInAllocation = Allocation.createFromBitmap(mRS, image, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        // The output allocation takes the input's type, so it has the bitmap's width, height and
        // element.
        mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        mScript.set_gIn(mInAllocation);
        mScript.set_gOut(mOutAllocation);
        mScript.set_gScript(mScript);

        mScript.forEach_root(mInAllocation, mOutAllocation);

        // A mutable copy of the input, so copyTo matches the output allocation and leaves the
        // caller's bitmap alone.
        Bitmap bitmap = image.copy(image.getConfig(), true);

        mOutAllocation.copyTo(bitmap);

        return bitmap;
    }

}
