/*
 * Combines two bitmaps, sobel and blend, in a RenderScript kernel with alpha, brightness and
 * contrast settings, and returns the kernel output. getSobel runs a GlitchSobelProcess that is
 * built from the stored context on first use. filter binds sobel as the kernel input, blend as a
 * second global allocation, and an output typed like sobel.
 */
package com.calretro.ashariwahyua.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import com.calretro.ashariwahyua.ScriptC_overlayimage;

@Deprecated
public class GlitchOverlayProcess {

    Context context;

    RenderScript mRS;
    ScriptC_overlayimage mScript;

    private Allocation mInAllocation;
    private Allocation bInAllocation;
    private Allocation mOutAllocation;
    private Allocation sInAllocation;
    private GlitchSobelProcess sobelProcess;

    public GlitchOverlayProcess(Context context) {
        mRS = RenderScript.create(context);
        mScript = new ScriptC_overlayimage(mRS);
        this.context = context;
    }

    /**
     * The GlitchSobelProcess, and with it its RenderScript context, is built on the first call and
     * kept for the later ones.
     */
    public Bitmap getSobel(final Bitmap input){
        if (sobelProcess == null) sobelProcess = new GlitchSobelProcess(context);
        return sobelProcess.filter(input);
    }

    /**
     * The result is a mutable copy of toolImage filled from an allocation shaped like sobel.
     * toolImage therefore gives only the size and config, and must match sobel in both.
     */
    public Bitmap filter(final Bitmap toolImage, final Bitmap blend, final Bitmap sobel, float alpha, int brightness, int sat){

        mInAllocation = Allocation.createFromBitmap(mRS, sobel, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        bInAllocation = Allocation.createFromBitmap(mRS, blend, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        mScript.set_imageIn(mInAllocation);

        mScript.set_blendIn(bInAllocation);

        mScript.set_alpha(alpha);

        mScript.set_imageOut(mOutAllocation);

        mScript.set_brightness((float) ((float) brightness / 100.0));

        // sat is the contrast input: 0 gives 1.0, and 100 gives 355*259/(159*255), about 2.27.
        mScript.set_contrast((float) ((float) (sat + 255) * 259.0 / ((float) (259 - sat) * 255.0)));

        mScript.set_gScript(mScript);

        mScript.forEach_root(mInAllocation, mOutAllocation);

        Bitmap bitmap = toolImage.copy(toolImage.getConfig(), true);

        mOutAllocation.copyTo(bitmap);

        return bitmap;
    }

}
