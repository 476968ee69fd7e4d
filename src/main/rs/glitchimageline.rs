#pragma version(1)
#pragma rs java_package_name(com.calretro.ashariwahyua)

// As glitchimage, but every row of a wave area repeats the area's first row, so the areas turn
// into streaks of one line, moved by the area's shift plus rgbshift.
#include "glitch.rsh"

rs_allocation gIn;
rs_allocation gOut;
rs_script gScript;
float brightness;
float contrast = 1.0f;
int width;
int height;
int rgbshift;
int rshift;
int gshift;
int bshift;
int sat_only;
int *wavearea;
int wavearealength;

void root(const uchar4 *v_in, uchar4 *v_out, uint32_t x, uint32_t y) {
    int sx = x;
    int sy = y;
    int area = waveAreaAt(wavearea, wavearealength, y);
    if (area >= 0) {
        sx -= wavearea[area + 2] + rgbshift;
        sy = wavearea[area];
    }
    float4 c = pixelAt(gIn, sx, sy, width, height);
    c.r = pixelAt(gIn, sx - rshift, sy, width, height).r;
    c.g = pixelAt(gIn, sx - gshift, sy, width, height).g;
    c.b = pixelAt(gIn, sx - bshift, sy, width, height).b;
    if (sat_only != 0) c.rgb = luminance(c);
    *v_out = rsPackColorTo8888(lightAndContrast(c, brightness, contrast));
}
