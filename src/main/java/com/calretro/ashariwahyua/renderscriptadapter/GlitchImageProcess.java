/*
 * Feeds a bitmap through a RenderScript kernel with brightness, contrast, channel shifts and an
 * int table derived from the rows of a, and returns the kernel output in a new mutable bitmap. One
 * RenderScript context and script live as long as the object. Each filter call rebuilds the input,
 * output and table allocations before forEach_root. The script's width is set, but no height is
 * passed here.
 */
package com.calretro.ashariwahyua.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;

import com.calretro.ashariwahyua.ScriptC_glitchimage;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GlitchImageProcess {

    /*
    * 0. r, g, b, rr, gg, bb
    * 1. brightness
    * 2. contrast
    * 3. width
    * 4. height
    * 5. rgbshift
    * 6. rshift               *
    * 7. sat_only
    * 8. wavearea
    * 9. wavearea_length
    * 10. gShift*               *
    * 11. bShift*               *
    * 12. gIn
    * 13. gOut
    * 14. gScript
    *
    * */


    private RenderScript mRS;
    private ScriptC_glitchimage mScript;


    private Allocation mInAllocation;
    private Allocation mOutAllocation;


    public GlitchImageProcess(Context context) {
        mRS = RenderScript.create(context);
        mScript = new ScriptC_glitchimage(mRS);
    }

    /**
     * sat_only serves only as a row threshold for a; the script global sat_only is always set to 0
     * below.
     */
    public Bitmap filter(Bitmap inputbm, String effect,

                         int rgbshift, int sat_only, int wave_height,
                         int brightness, int contrast, double a[][]){

        Bitmap bs = inputbm.createBitmap(inputbm);

        float h = bs.getHeight();

        float w = bs.getWidth();

        mInAllocation = Allocation.createFromBitmap(mRS, inputbm, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);

        mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        mScript.set_gIn(mInAllocation);
        mScript.set_gOut(mOutAllocation);
        mScript.set_gScript(mScript);


        // Brightness 50 becomes 0.5. Contrast runs through (c+255)*259/((259-c)*255), which is 1.0
        // at c 0 and has a zero divisor at c 259.
        mScript.set_brightness((float) ((float) brightness / 100.0));
        mScript.set_contrast((float) ((float) (contrast + 255) * 259.0 / ((float) (259 - contrast) * 255.0)));
        // Both factors round down: width 720 gives 9 and rgbshift 250 gives 2, so the shift is 18.
        mScript.set_rgbshift((bs.getWidth() / 75) * (rgbshift / 100));

        mScript.set_width(bs.getWidth());

        List<Integer> wavearealist = new ArrayList<Integer>();
        wavearealist.add(0);
        wavearealist.add(1);
        wavearealist.add(0);

        for(int i=0;i<a.length;i++){
            // Rows failing the threshold add nothing, so when no row passes the table is just 0,
            // 1, 0. Each passing row appends a start, that start plus a[i][1] percent of h scaled
            // by wave_height/20, and a[i][2] percent of w. With h 500 and wave_height 40, an
            // a[i][1] of 10 adds 100 rows.
            if(sat_only>a[i][3]){
                wavearealist.add((int) (a[i][0] * h/100));
                wavearealist.add((int) (a[i][0] * h/100) + (int)(a[i][1] * h/100 * wave_height/20));
                wavearealist.add((int) (a[i][2] * w/100));
            }
        }

        Allocation wavearale = Allocation.createSized(mRS, Element.I32(mRS), wavearealist.size());
        wavearale.copyFrom(listToArray(wavearealist));
        mScript.bind_wavearea(wavearale);
        mScript.set_wavearealength(wavearealist.size());

        // The six branches are exact string matches. In the doubled cases the second shift is the
        // negated first, so rr with a shift of 14 sets g to 14 and b to -14. Any other effect
        // leaves all three shifts as last set on the script.
        if(effect.equals("r")) {
            mScript.set_rshift((bs.getWidth() / 75) * (rgbshift / 100));
            mScript.set_gshift(0);
            mScript.set_bshift(0);
        }
        if(effect.equals("g")){
            mScript.set_gshift((bs.getWidth() / 75) * (rgbshift / 100));
            mScript.set_rshift(0);
            mScript.set_bshift(0);
        }
        if(effect.equals("b")) {
            mScript.set_bshift((bs.getWidth() / 75) * (rgbshift / 100));
            mScript.set_gshift(0);
            mScript.set_rshift(0);
        }
        if(effect.equals("rr")) {
            mScript.set_gshift((bs.getWidth() / 75) * (rgbshift / 100));
            mScript.set_bshift((bs.getWidth() / 75) * (-(rgbshift / 100)));
            mScript.set_rshift(0);
        }
        if(effect.equals("gg")) {
            mScript.set_rshift((bs.getWidth() / 75) * (rgbshift / 100));
            mScript.set_bshift((bs.getWidth() / 75) * (-(rgbshift / 100)));
            mScript.set_gshift(0);
        }
        if(effect.equals("bb")) {
            mScript.set_rshift((bs.getWidth() / 75) * (rgbshift / 100));
            mScript.set_gshift((bs.getWidth() / 75) * (-(rgbshift / 100)));
            mScript.set_bshift(0);
        }

        mScript.set_sat_only(0);

        mScript.forEach_root(mInAllocation, mOutAllocation);

        Bitmap bitmap = inputbm.copy(inputbm.getConfig(), true);

        mOutAllocation.copyTo(bitmap);

        return bitmap;
    }

    private int[] listToArray(List<Integer> i){

        int[] k = new int[i.size()];
        for(int l=0; l<i.size(); l++) {
            k[l] = i.get(l);
        }
        return k;
    }
}
