/*
 * Java binding for a RenderScript script loaded from the raw resource named blur, exposing its
 * global variables and its root kernel. Each set_ method pushes a value into the script slot named
 * by its index constant and caches it, so get_ returns the last value set from Java rather than
 * anything the script later writes. The bind_ methods attach allocations to the retx, rety and
 * retm slots. forEach_root runs the kernel from one allocation into another, after checking that
 * both hold 4-byte unsigned elements with identical shapes.
 */
package com.calretro.ashariwahyua;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Byte3;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class ScriptC_blur extends ScriptC
{
	private static final String __rs_resource_name = "blur";
	// Constructor
	public ScriptC_blur(RenderScript rs)
	{
		this(rs,
				rs.getApplicationContext().getResources(),
				rs.getApplicationContext().getResources().getIdentifier(
						__rs_resource_name, "raw",
						rs.getApplicationContext().getPackageName()));
	}

	/**
	 * Creates the element descriptors used for type checks and packing. It seeds the three kernel
	 * rows with 1,2,1 / 2,4,2 / 1,2,1 (summing to 16), but only in the Java fields; these values
	 * reach the script only through the set_kernelX_ methods.
	 */
	public ScriptC_blur(RenderScript rs, Resources resources, int id)
	{
		super(rs, resources, id);
		__ALLOCATION = Element.ALLOCATION(rs);
		__SCRIPT = Element.SCRIPT(rs);
		__I32 = Element.I32(rs);
		mExportVar_kernelX_0 = new Byte3();
		mExportVar_kernelX_0.x = (byte)(1);
		mExportVar_kernelX_0.y = (byte)(2);
		mExportVar_kernelX_0.z = (byte)(1);
		__I8_3 = Element.I8_3(rs);
		mExportVar_kernelX_1 = new Byte3();
		mExportVar_kernelX_1.x = (byte)(2);
		mExportVar_kernelX_1.y = (byte)(4);
		mExportVar_kernelX_1.z = (byte)(2);
		mExportVar_kernelX_2 = new Byte3();
		mExportVar_kernelX_2.x = (byte)(1);
		mExportVar_kernelX_2.y = (byte)(2);
		mExportVar_kernelX_2.z = (byte)(1);
		__U8_4 = Element.U8_4(rs);
	}

	/**
	 * Slot number that setVar uses for gIn; every index constant must match the script's export
	 * order.
	 */
	private final static int mExportVarIdx_gIn = 0;
	private android.renderscript.Allocation mExportVar_gIn;
	public synchronized void set_gIn(android.renderscript.Allocation v)
	{
		// The value is sent to the script before it is cached, and synchronized keeps the send and
		// the cache update together against the other synchronized setters.
		setVar(mExportVarIdx_gIn, v);
		mExportVar_gIn = v;
	}

	/**
	 * Returns the cached Java-side value and never reads the script's memory.
	 */
	public android.renderscript.Allocation get_gIn()
	{
		return mExportVar_gIn;
	}

	private final static int mExportVarIdx_gOut = 1;
	private android.renderscript.Allocation mExportVar_gOut;
	public synchronized void set_gOut(android.renderscript.Allocation v)
	{
		setVar(mExportVarIdx_gOut, v);
		mExportVar_gOut = v;
	}

	public android.renderscript.Allocation get_gOut()
	{
		return mExportVar_gOut;
	}

	private final static int mExportVarIdx_gScript = 2;
	private android.renderscript.Script mExportVar_gScript;
	public synchronized void set_gScript(android.renderscript.Script v)
	{
		setVar(mExportVarIdx_gScript, v);
		mExportVar_gScript = v;
	}

	public android.renderscript.Script get_gScript()
	{
		return mExportVar_gScript;
	}

	private final static int mExportVarIdx_width = 3;
	private int mExportVar_width;
	public synchronized void set_width(int v)
	{
		setVar(mExportVarIdx_width, v);
		mExportVar_width = v;
	}

	public int get_width()
	{
		return mExportVar_width;
	}

	private final static int mExportVarIdx_height = 4;
	private int mExportVar_height;
	public synchronized void set_height(int v)
	{
		setVar(mExportVarIdx_height, v);
		mExportVar_height = v;
	}

	public int get_height()
	{
		return mExportVar_height;
	}

	private final static int mExportVarIdx_retx = 5;
	private android.renderscript.Allocation mExportVar_retx;
	/**
	 * Caches before binding, unlike the setters; passing null unbinds the slot.
	 */
	public void bind_retx(android.renderscript.Allocation v)
	{
		mExportVar_retx = v;
		if (v == null) bindAllocation(null, mExportVarIdx_retx);
		else bindAllocation(v, mExportVarIdx_retx);
	}

	public android.renderscript.Allocation get_retx()
	{
		return mExportVar_retx;
	}

	private final static int mExportVarIdx_rety = 6;
	private android.renderscript.Allocation mExportVar_rety;
	public void bind_rety(android.renderscript.Allocation v)
	{
		mExportVar_rety = v;
		if (v == null) bindAllocation(null, mExportVarIdx_rety);
		else bindAllocation(v, mExportVarIdx_rety);
	}

	public android.renderscript.Allocation get_rety()
	{
		return mExportVar_rety;
	}

	private final static int mExportVarIdx_retm = 7;
	private android.renderscript.Allocation mExportVar_retm;
	public void bind_retm(android.renderscript.Allocation v)
	{
		mExportVar_retm = v;
		if (v == null) bindAllocation(null, mExportVarIdx_retm);
		else bindAllocation(v, mExportVarIdx_retm);
	}

	public android.renderscript.Allocation get_retm()
	{
		return mExportVar_retm;
	}

	/**
	 * Holds the count global; setting it follows the same send-then-cache order as the other
	 * scalar setters.
	 */
	private final static int mExportVarIdx_count = 8;
	private int mExportVar_count;
	public synchronized void set_count(int v)
	{
		setVar(mExportVarIdx_count, v);
		mExportVar_count = v;
	}

	public int get_count()
	{
		return mExportVar_count;
	}

	private final static int mExportVarIdx_kernelX_0 = 9;
	private android.renderscript.Element __I8_3;
	private Byte3 mExportVar_kernelX_0;
	public synchronized void set_kernelX_0(Byte3 v)
	{
		mExportVar_kernelX_0 = v;
		// A 3-component byte vector occupies 4 bytes in RenderScript memory, so the packer
		// reserves 4 bytes although addI8 writes 3.
		FieldPacker kernelX_0 = new FieldPacker(4);
		kernelX_0.addI8(v);
		// The dimension array {1} marks a single vector rather than an array of them.
		setVar(mExportVarIdx_kernelX_0, kernelX_0, __I8_3, new int[]{1});
	}

	public Byte3 get_kernelX_0()
	{
		return mExportVar_kernelX_0;
	}

	private final static int mExportVarIdx_kernelX_1 = 10;
	private Byte3 mExportVar_kernelX_1;
	public synchronized void set_kernelX_1(Byte3 v)
	{
		mExportVar_kernelX_1 = v;
		FieldPacker kernelX_1 = new FieldPacker(4);
		kernelX_1.addI8(v);
		setVar(mExportVarIdx_kernelX_1, kernelX_1, __I8_3, new int[]{1});
	}

	public Byte3 get_kernelX_1()
	{
		return mExportVar_kernelX_1;
	}

	private final static int mExportVarIdx_kernelX_2 = 11;
	private Byte3 mExportVar_kernelX_2;
	public synchronized void set_kernelX_2(Byte3 v)
	{
		mExportVar_kernelX_2 = v;
		FieldPacker kernelX_2 = new FieldPacker(4);
		kernelX_2.addI8(v);
		setVar(mExportVarIdx_kernelX_2, kernelX_2, __I8_3, new int[]{1});
	}

	public Byte3 get_kernelX_2()
	{
		return mExportVar_kernelX_2;
	}

	private final static int mExportForEachIdx_root = 0;
	/**
	 * Launches the root kernel once per element of ain, writing to aout.
	 */
	public void forEach_root(android.renderscript.Allocation ain, android.renderscript.Allocation aout)
	{
		// Both allocations must use 4-channel unsigned 8-bit elements, such as ARGB_8888 bitmaps;
		// otherwise an RSRuntimeException is thrown before launch.
		if (!ain.getType().getElement().isCompatible(__U8_4))
		{
			throw new RSRuntimeException("Type mismatch with U8_4!");
		}
		if (!aout.getType().getElement().isCompatible(__U8_4))
		{
			throw new RSRuntimeException("Type mismatch with U8_4!");
		}

		//same dimension
		Type ain_type = ain.getType();
		Type aout_type = aout.getType();

		// Count, X, Y, Z, faces and mipmaps must all match, so input and output cover the same
		// cells.
		if (ain_type.getCount() != aout_type.getCount() ||
				ain_type.getX() != aout_type.getX() ||
				ain_type.getY() != aout_type.getY() ||
				ain_type.getZ() != aout_type.getZ() ||
				ain_type.hasFaces() != aout_type.hasFaces() ||
				ain_type.hasMipmaps() != aout_type.hasMipmaps())
		{
			throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
		}
		// Passing null launch options runs the kernel over the whole allocation.
		forEach(mExportForEachIdx_root, ain, aout, null);
	}

	private Element __ALLOCATION;
	private Element __SCRIPT;
	private Element __U8_4;
	private Element __I32;
	private FieldPacker __rs_fp_ALLOCATION;
	private FieldPacker __rs_fp_SCRIPT;
	private FieldPacker __rs_fp_I8_3;
	private FieldPacker __rs_fp_I32;
}
