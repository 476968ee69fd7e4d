#pragma version(1)
#pragma rs java_package_name(com.calretro.ashariwahyua)

// Splits the colour channels: red is read rshift pixels to the left, green gshift and blue
// bshift. Rows inside a wave area (start, end, shift triples in wavearea) move by the area's
// shift plus rgbshift. Brightness and contrast follow; sat_only other than 0 leaves grey.
#include "glitch.rsh"

rs_allocation gIn;
rs_allocation gOut;
rs_script gScript;
float brightness;
float contrast = 1.0f;
int width;
int rgbshift;
int rshift;
int gshift;
int bshift;
int sat_only;
int *wavearea;
int wavearealength;

void root(const uchar4 *v_in, uchar4 *v_out, uint32_t x, uint32_t y) {
    int h = rsAllocationGetDimY(gIn);
    int sx = x;
    int area = waveAreaAt(wavearea, wavearealength, y);
    if (area >= 0) sx -= wavearea[area + 2] + rgbshift;
    float4 c = pixelAt(gIn, sx, y, width, h);
    c.r = pixelAt(gIn, sx - rshift, y, width, h).r;
    c.g = pixelAt(gIn, sx - gshift, y, width, h).g;
    c.b = pixelAt(gIn, sx - bshift, y, width, h).b;
    if (sat_only != 0) c.rgb = luminance(c);
    *v_out = rsPackColorTo8888(lightAndContrast(c, brightness, contrast));
}
