/*
 * Wraps a RenderScript kernel compiled into the raw resource "blacknwhite" and lets Java code set
 * its global variables and run its root kernel. Each setter pushes a value into a numbered script
 * global and keeps a Java copy that the matching getter returns. The wave area buffer is attached
 * with bindAllocation instead. Callers set whatever globals the kernel reads before calling
 * forEach_root, which checks that input and output hold four unsigned bytes per cell and have the
 * same shape, then launches kernel slot 0.
 */
package com.norvonia.glitchgifeffect;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * Script to rs filter
 */

public class ScriptC_blacknwhite extends ScriptC {
    private static final String RESOURCE_NAME = "blacknwhite";
    private static final int ROOT_FOREACH_IDX = 0;
    /**
     * Slot numbers must follow the order of the script's globals; a wrong number would write a
     * value into a different variable.
     */
    private static final int GIN_IDX = 0;
    private Allocation gIn;
    private static final int GOUT_IDX = 1;
    private Allocation gOut;
    private static final int GSCRIPT_IDX = 2;
    private Script gScript;
    private static final int RGBSHIFT_IDX = 3;
    private static final int WIDTH_IDX = 4;
    private static final int WAVEAREA_IDX = 5;
    private Allocation wavearea;
    private static final int WAVEAREALENGTH_IDX = 6;
    private static final int BRIGHTNESS_IDX = 7;
    private static final int CONTRAST_IDX = 8;
    private static final int POSTERIZEINTENSITY_IDX = 9;
    private FieldPacker fpF32;
    private FieldPacker fpAllocation;
    private FieldPacker fpScript;
    private FieldPacker fpI32;
    private int rgbshift;
    private int width;
    private int wavearealength;
    private float brightness;
    private float contrast;
    private float posterizeintensity;

    private Element allocationElement;
    private Element scriptElement;
    private Element i32Element;
    private Element f32Element;
    private Element u8_4Element;

    /**
     * getIdentifier returns 0 when no raw resource of that name exists in the app package, so
     * loading fails in the other constructor.
     */
    public ScriptC_blacknwhite(android.renderscript.RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext()
                .getResources().getIdentifier(RESOURCE_NAME, "raw",
                        rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_blacknwhite(android.renderscript.RenderScript rs,
                                Resources resources, int resourceId) {
        super(rs, resources, resourceId);

        // Elements are created once per context here; forEach_root compares against u8_4Element on
        // every launch.
        allocationElement = Element.ALLOCATION(rs);
        scriptElement = Element.SCRIPT(rs);
        i32Element = Element.I32(rs);
        f32Element = Element.F32(rs);
        u8_4Element = Element.U8_4(rs);
    }

    /**
     * setVar sends the value to the script before the cached field changes, so get_gIn reports
     * only what was last set through this object, or null if it was never set.
     */
    public synchronized void set_gIn(Allocation v) {
        setVar(GIN_IDX, v);
        gIn = v;
    }

    public Allocation get_gIn() {
        return gIn;
    }

    public synchronized void set_gOut(Allocation v) {
        setVar(GOUT_IDX, v);
        gOut = v;
    }

    public Allocation get_gOut() {
        return gOut;
    }

    public synchronized void set_gScript(Script v) {
        setVar(GSCRIPT_IDX, v);
        gScript = v;
    }

    public Script get_gScript() {
        return gScript;
    }

    /**
     * The int reaches the script as a 32-bit value; the field keeps it for get_rgbshift, which
     * never reads back from the script.
     */
    public synchronized void set_rgbshift(int v) {
        setVar(RGBSHIFT_IDX, v);
        this.rgbshift = v;
    }

    public int get_rgbshift() {
        return rgbshift;
    }

    public synchronized void set_width(int v) {
        setVar(WIDTH_IDX, v);
        this.width = v;
    }

    public int get_width() {
        return width;
    }

    /**
     * wavearea is a pointer global, so it is attached with bindAllocation and not setVar; passing
     * null detaches it, and both branches make the same call.
     */
    public void bind_wavearea(Allocation v) {
        wavearea = v;
        if (v == null) bindAllocation(null, WAVEAREA_IDX);
        else bindAllocation(v, WAVEAREA_IDX);
    }

    public Allocation get_wavearea() {
        return wavearea;
    }

    public synchronized void set_wavearealength(int v) {
        setVar(WAVEAREALENGTH_IDX, v);
        this.wavearealength = v;
    }

    public int get_wavearealength() {
        return wavearealength;
    }

    /**
     * Float globals follow the same pattern: push to the script, then cache. Before the first
     * call, get_brightness returns 0.0f.
     */
    public synchronized void set_brightness(float v) {
        setVar(BRIGHTNESS_IDX, v);
        this.brightness = v;
    }

    public float get_brightness() {
        return brightness;
    }

    public synchronized void set_contrast(float v) {
        setVar(CONTRAST_IDX, v);
        this.contrast = v;
    }

    public float get_contrast() {
        return contrast;
    }

    public synchronized void set_posterizeintensity(float v) {
        setVar(POSTERIZEINTENSITY_IDX, v);
        this.posterizeintensity = v;
    }

    public float get_posterizeintensity() {
        return posterizeintensity;
    }

    /**
     * Both element checks run before the shape check, so a wrong element type is reported even
     * when sizes differ.
     */
    public void forEach_root(Allocation ain, Allocation aout) {
        if (!ain.getType().getElement().isCompatible(u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (!aout.getType().getElement().isCompatible(u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0, t1;
        t0 = ain.getType();
        t1 = aout.getType();
        // Every dimension must match: for example, a 640x480 input with a 640x240 output fails on
        // getY and on getCount and throws.
        if ((t0.getCount() != t1.getCount())
                || (t0.getX() != t1.getX()) || (t0.getY() != t1.getY())
                || (t0.getZ() != t1.getZ()) || (t0.hasFaces() != t1.hasFaces())
                || (t0.hasMipmaps() != t1.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between"
                    + " parameters ain and aout!");
        }

        // Null launch options run the kernel over every cell of ain, writing each result to the
        // same cell of aout.
        forEach(ROOT_FOREACH_IDX, ain, aout, null);
    }
}
