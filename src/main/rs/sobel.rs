#pragma version(1)
#pragma rs java_package_name(com.calretro.ashariwahyua)

// Sobel edges: each pixel becomes the grey of the luminance gradient's size around it.
#include "glitch.rsh"

rs_allocation gIn;
rs_allocation gOut;
rs_script gScript;
int width;
int height;

static float lumAt(int x, int y) {
    return luminance(pixelAt(gIn, x, y, width, height));
}

void root(const uchar4 *v_in, uchar4 *v_out, uint32_t x, uint32_t y) {
    float gx = lumAt(x + 1, y - 1) + 2 * lumAt(x + 1, y) + lumAt(x + 1, y + 1)
             - lumAt(x - 1, y - 1) - 2 * lumAt(x - 1, y) - lumAt(x - 1, y + 1);
    float gy = lumAt(x - 1, y + 1) + 2 * lumAt(x, y + 1) + lumAt(x + 1, y + 1)
             - lumAt(x - 1, y - 1) - 2 * lumAt(x, y - 1) - lumAt(x + 1, y - 1);
    float edge = clamp(sqrt(gx * gx + gy * gy), 0.0f, 1.0f);
    float4 c = rsUnpackColor8888(*v_in);
    *v_out = rsPackColorTo8888((float4){edge, edge, edge, c.a});
}
