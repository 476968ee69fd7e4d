#pragma version(1)
#pragma rs java_package_name(com.calretro.ashariwahyua)

// Inside a wave area (start, end, shift triples in wavearea) the picture is magnified by zoom
// around the middle of the width and of the area, then moved by the area's shift. Elsewhere the
// red channel is read rgbshift pixels to the left. Brightness and contrast follow.
#include "glitch.rsh"

rs_allocation gIn;
rs_allocation gOut;
rs_script gScript;
float brightness;
float contrast = 1.0f;
int width;
int height;
int rgbshift;
float zoom = 1.0f;
int *wavearea;
int wavearealength;

void root(const uchar4 *v_in, uchar4 *v_out, uint32_t x, uint32_t y) {
    float4 c;
    int area = waveAreaAt(wavearea, wavearealength, y);
    if (area >= 0) {
        float cx = width / 2.0f;
        float cy = (wavearea[area] + wavearea[area + 1]) / 2.0f;
        c = pixelAt(gIn, (int) (cx + (x - cx) / zoom) - wavearea[area + 2],
                (int) (cy + (y - cy) / zoom), width, height);
    } else {
        c = rsUnpackColor8888(*v_in);
        c.r = pixelAt(gIn, x - rgbshift, y, width, height).r;
    }
    *v_out = rsPackColorTo8888(lightAndContrast(c, brightness, contrast));
}
