#pragma version(1)
#pragma rs java_package_name(com.calretro.ashariwahyua)

// Takes the colour out: each pixel becomes the grey of its luminance.
#include "glitch.rsh"

rs_allocation gIn;
rs_allocation gOut;
rs_script gScript;

void root(const uchar4 *v_in, uchar4 *v_out) {
    float4 c = rsUnpackColor8888(*v_in);
    c.rgb = luminance(c);
    *v_out = rsPackColorTo8888(c);
}
