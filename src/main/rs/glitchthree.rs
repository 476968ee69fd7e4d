#pragma version(1)
#pragma rs java_package_name(com.calretro.ashariwahyua)

// Three bands, given as inclusive start and end rows in area: the first moves its red channel,
// the second its green and the third its blue, each rgbshift pixels plus waveShift times the
// band's number. Brightness and contrast follow.
#include "glitch.rsh"

rs_allocation gIn;
rs_allocation gOut;
rs_script gScript;
float brightness;
float contrast = 1.0f;
int width;
int rgbshift;
int waveShift;
int *area;
int arealength;

void root(const uchar4 *v_in, uchar4 *v_out, uint32_t x, uint32_t y) {
    int h = rsAllocationGetDimY(gIn);
    float4 c = rsUnpackColor8888(*v_in);
    for (int band = 0; 2 * band + 1 < arealength; band++) {
        if (y >= area[2 * band] && y <= area[2 * band + 1]) {
            float4 moved = pixelAt(gIn, x - rgbshift - waveShift * (band + 1), y, width, h);
            if (band == 0) c.r = moved.r;
            if (band == 1) c.g = moved.g;
            if (band == 2) c.b = moved.b;
        }
    }
    *v_out = rsPackColorTo8888(lightAndContrast(c, brightness, contrast));
}
