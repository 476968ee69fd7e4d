/*
 * Runs the glitchthree root kernel from Java. The set_ methods copy width, rgbshift and waveShift
 * into script globals, and bind_area attaches an allocation with arealength as its count.
 * forEach_root checks the two U8_4 allocations and launches root. Values stay in the script
 * between launches, so only the changed ones need resetting.
 */
package com.calretro.ashariwahyua;

import android.content.res.Resources;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * Java binding for the RenderScript resource "glitchthree" (src/main/rs/glitchthree.rs). Each exported variable
 * has a fixed slot index that must match its declaration order in the script.
 */
public class ScriptC_glitchthree extends ScriptC
{
	private static final String __rs_resource_name = "glitchthree";
	// Constructor
	public ScriptC_glitchthree(RenderScript rs)
	{
		// Resolves the raw resource named glitchthree in the app's package at run time, then
		// delegates to the other constructor.
		this(rs,
				rs.getApplicationContext().getResources(),
				rs.getApplicationContext().getResources().getIdentifier(
						__rs_resource_name, "raw",
						rs.getApplicationContext().getPackageName()));
	}

	public ScriptC_glitchthree(RenderScript rs, Resources resources, int id)
	{
		super(rs, resources, id);
		// Created once per instance for the checks in forEach_root.
		__U8_4 = Element.U8_4(rs);
	}

	private final static int mExportVarIdx_gIn = 0;
	public synchronized void set_gIn(android.renderscript.Allocation v)
	{
		setVar(mExportVarIdx_gIn, v);
	}

	private final static int mExportVarIdx_gOut = 1;
	public synchronized void set_gOut(android.renderscript.Allocation v)
	{
		setVar(mExportVarIdx_gOut, v);
	}

	private final static int mExportVarIdx_gScript = 2;
	/**
	 * gScript takes a Script object, not an allocation, and stores it in its own global.
	 */
	public synchronized void set_gScript(android.renderscript.Script v)
	{
		setVar(mExportVarIdx_gScript, v);
	}

	private final static int mExportVarIdx_brightness = 3;
	public synchronized void set_brightness(float v)
	{
		setVar(mExportVarIdx_brightness, v);
	}

	private final static int mExportVarIdx_contrast = 4;
	public synchronized void set_contrast(float v)
	{
		setVar(mExportVarIdx_contrast, v);
	}

	private final static int mExportVarIdx_width = 5;
	public synchronized void set_width(int v)
	{
		setVar(mExportVarIdx_width, v);
	}

	private final static int mExportVarIdx_rgbshift = 6;
	public synchronized void set_rgbshift(int v)
	{
		setVar(mExportVarIdx_rgbshift, v);
	}

	private final static int mExportVarIdx_waveShift = 7;
	public synchronized void set_waveShift(int v)
	{
		setVar(mExportVarIdx_waveShift, v);
	}

	private final static int mExportVarIdx_area = 8;
	/**
	 * area is bound, not set: the script reads the allocation in place through a pointer, and its
	 * length goes in through set_arealength.
	 */
	public void bind_area(android.renderscript.Allocation v)
	{
		if (v == null) bindAllocation(null, mExportVarIdx_area);
		else bindAllocation(v, mExportVarIdx_area);
	}

	private final static int mExportVarIdx_arealength = 9;
	public synchronized void set_arealength(int v)
	{
		setVar(mExportVarIdx_arealength, v);
	}

	private final static int mExportForEachIdx_root = 0;
	public void forEach_root(android.renderscript.Allocation ain, android.renderscript.Allocation aout)
	{
		// Rejects any allocation whose cells are not U8_4 before the kernel starts.
		if (!ain.getType().getElement().isCompatible(__U8_4))
		{
			throw new RSRuntimeException("Type mismatch with U8_4!");
		}
		if (!aout.getType().getElement().isCompatible(__U8_4))
		{
			throw new RSRuntimeException("Type mismatch with U8_4!");
		}

		Type ain_type = ain.getType();
		Type aout_type = aout.getType();

		// All six properties must match: two 800x600 allocations pass, but 800x600 against 800x601
		// fails on Y.
		if (ain_type.getCount() != aout_type.getCount() ||
				ain_type.getX() != aout_type.getX() ||
				ain_type.getY() != aout_type.getY() ||
				ain_type.getZ() != aout_type.getZ() ||
				ain_type.hasFaces() != aout_type.hasFaces() ||
				ain_type.hasMipmaps() != aout_type.hasMipmaps())
		{
			throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
		}
		// Slot 0 is root; the null argument means no packed user data.
		forEach(mExportForEachIdx_root, ain, aout, null);
	}

	private Element __U8_4;
}
