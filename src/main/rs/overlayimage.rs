#pragma version(1)
#pragma rs java_package_name(com.calretro.ashariwahyua)

// Screens the overlay in blendIn (tiled when smaller) over imageIn, mixed by alpha times the
// overlay's own alpha. Brightness and contrast follow.
#include "glitch.rsh"

rs_allocation imageIn;
rs_allocation blendIn;
rs_allocation imageOut;
rs_script gScript;
float alpha;
float brightness;
float contrast = 1.0f;

void root(const uchar4 *v_in, uchar4 *v_out, uint32_t x, uint32_t y) {
    float4 base = rsUnpackColor8888(*v_in);
    float4 top = rsUnpackColor8888(rsGetElementAt_uchar4(blendIn,
            x % rsAllocationGetDimX(blendIn), y % rsAllocationGetDimY(blendIn)));
    float3 screen = 1.0f - (1.0f - top.rgb) * (1.0f - base.rgb);
    float4 c = base;
    c.rgb = mix(base.rgb, screen, clamp(alpha * top.a, 0.0f, 1.0f));
    *v_out = rsPackColorTo8888(lightAndContrast(c, brightness, contrast));
}
