// Stand-in for the RenderScript driver that this host lacks: a Robolectric shadow under which a
// ScriptC script loads without its compiled bitcode, under a made-up non-zero id so that its
// globals can be set. Its kernels do not run, so a script's output allocation keeps whatever it
// held.
package com.calretro.ashariwahyua.shadows;

import android.content.res.Resources;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(ScriptC.class)
public class ShadowScriptC {
    private static long lastId;

    @RealObject
    private ScriptC realScript;

    @Implementation
    protected void __constructor__(RenderScript rs, Resources resources, int resourceID) {
        ReflectionHelpers.setField(realScript, "mID", ++lastId);
    }
}
