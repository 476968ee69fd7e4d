// Stand-in for the RenderScript driver that this host lacks: a Robolectric shadow under which a
// ScriptC script loads without its compiled bitcode. Its kernels do not run, so a script's output
// allocation keeps whatever it held.
package com.calretro.ashariwahyua.shadows;

import android.content.res.Resources;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ScriptC.class)
public class ShadowScriptC {
    @Implementation
    protected void __constructor__(RenderScript rs, Resources resources, int resourceID) {
    }
}
