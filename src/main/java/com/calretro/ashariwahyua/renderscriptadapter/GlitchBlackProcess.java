package com.calretro.ashariwahyua.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import com.norvonia.glitchgifeffect.ScriptC_blacknwhite;

@Deprecated
public class GlitchBlackProcess {

    Context context;

    RenderScript mRS;
    ScriptC_blacknwhite mScript;

    private Allocation mInAllocation;
    private Allocation mOutAllocation;

    /**
     * Each instance owns its own RenderScript context and script. Globals set in filter stay on
     * the script between calls.
     */
    public GlitchBlackProcess(Context context) {
        mRS = RenderScript.create(context);
        mScript = new ScriptC_blacknwhite(mRS);
    }

    public Bitmap filter(Bitmap image, float intensity){

        // Input and output allocations are rebuilt on every call; the last call's are destroyed first.
        if (mInAllocation != null) {
            mInAllocation.destroy();
            mOutAllocation.destroy();
        }
        mInAllocation = Allocation.createFromBitmap(mRS, image, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        mScript.set_gIn(mInAllocation);
        mScript.set_gOut(mOutAllocation);
        mScript.set_gScript(mScript);

        mScript.set_posterizeintensity(intensity);

        mScript.forEach_root(mInAllocation, mOutAllocation);

        // A mutable copy of the input, with its size and config, so copyTo below matches the output
        // allocation and leaves the caller's bitmap alone.
        Bitmap bitmap = image.copy(image.getConfig(), true);

        mOutAllocation.copyTo(bitmap);

        return bitmap;
    }

}
