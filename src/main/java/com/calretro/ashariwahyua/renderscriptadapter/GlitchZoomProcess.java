/*
 * Applies a zoom glitch to a bitmap with a RenderScript kernel. filter uploads the picture and
 * sets the scalar parameters. It then turns the rows of a into an int array of wave areas, runs
 * the kernel over every pixel and copies the result into a new bitmap. The RenderScript context
 * and script are built once in the constructor and reused by every call, while the allocations are
 * replaced on each call.
 */
package com.calretro.ashariwahyua.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;

import com.calretro.ashariwahyua.ScriptC_glitchzoom;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GlitchZoomProcess {

    private RenderScript mRS;
    private ScriptC_glitchzoom mScript;

    private Allocation mInAllocation;
    private Allocation mOutAllocation;

    public GlitchZoomProcess(Context context) {
        mRS = RenderScript.create(context);
        mScript = new ScriptC_glitchzoom(mRS);
    }

    /**
     * Magnifies the picture inside the wave areas that the rows of a give, around the middle of
     * the width: "zoom1" by 1.5, "zoom2" by 3. Outside them the red channel is shifted as in
     * GlitchImageProcess.
     */
    public Bitmap filter(Bitmap inputbm, String type,
                         int rgbshift, int sat_only, int wave_height,
                         int brightness, int contrast, double a[][]){

        float h = inputbm.getHeight();
        float w = inputbm.getWidth();

        mInAllocation = Allocation.createFromBitmap(mRS, inputbm, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        // The output takes the input's type, so it has the same size and element, and the copy
        // back into a bitmap of the same config matches.
        mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        mScript.set_gIn(mInAllocation);
        mScript.set_gOut(mOutAllocation);
        mScript.set_gScript(mScript);

        mScript.set_brightness((float) ((float) brightness / 100.0));
        // Contrast becomes a factor: 0 gives 255 * 259 / (259 * 255) = 1, and 128 gives 383 * 259
        // / (131 * 255), about 2.97.
        mScript.set_contrast((float) ((float) (contrast + 255) * 259.0 / ((float) (259 - contrast) * 255.0)));
        // Both divisions are on ints: a width of 300 with rgbshift 100 gives 4 * 1 = 4.
        mScript.set_rgbshift((inputbm.getWidth() / 75) * (rgbshift / 100));
        mScript.set_width(inputbm.getWidth());
        mScript.set_height(inputbm.getHeight());
        mScript.set_zoom(type.equals("zoom2") ? 3f : 1.5f);

        // Wave areas as in GlitchImageProcess: start, end and shift triples after a (0, 1, 0) seed.
        List<Integer> wavearealist = new ArrayList<Integer>();
        wavearealist.add(0);
        wavearealist.add(1);
        wavearealist.add(0);
        for(int i=0;i<a.length;i++){
            // A row is kept only when sat_only is strictly above its fourth value.
            if(sat_only>a[i][3]){
                // With h 80, w 120, wave_height 20 and row {10, 5, 3, 20}, the start is 8, the end
                // is 8 + 4 = 12 and the shift is (int) 3.6 = 3.
                wavearealist.add((int) (a[i][0] * h/100));
                wavearealist.add((int) (a[i][0] * h/100) + (int)(a[i][1] * h/100 * wave_height/20));
                wavearealist.add((int) (a[i][2] * w/100));
            }
        }
        int[] wavearea = new int[wavearealist.size()];
        for(int i=0;i<wavearea.length;i++){
            wavearea[i] = wavearealist.get(i);
        }
        Allocation waveAllocation = Allocation.createSized(mRS, Element.I32(mRS), wavearea.length);
        waveAllocation.copyFrom(wavearea);
        mScript.bind_wavearea(waveAllocation);
        // The kernel gets the array length separately, and that length includes the three seed
        // numbers.
        mScript.set_wavearealength(wavearea.length);

        mScript.forEach_root(mInAllocation, mOutAllocation);

        // The copy is mutable and has the input's size and config, so the input bitmap is left
        // unchanged.
        Bitmap bitmap = inputbm.copy(inputbm.getConfig(), true);
        mOutAllocation.copyTo(bitmap);

        return bitmap;
    }
}
