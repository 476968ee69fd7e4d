#pragma version(1)
#pragma rs java_package_name(com.norvonia.glitchgifeffect)

// Turns the picture into black and white, with as many grey steps as the intensity gives.
// Brightness and contrast follow.
#include "glitch.rsh"

rs_allocation gIn;
rs_allocation gOut;
rs_script gScript;
int rgbshift;
int width;
int *wavearea;
int wavearealength;
float brightness;
float contrast = 1.0f;
float posterizeintensity;

void root(const uchar4 *v_in, uchar4 *v_out, uint32_t x, uint32_t y) {
    float4 c = rsUnpackColor8888(*v_in);
    // Grey, cut into 1 + posterizeintensity levels above black: 1 gives black and white.
    float levels = 1.0f + posterizeintensity;
    float grey = floor(luminance(c) * levels + 0.5f) / levels;
    c = (float4){grey, grey, grey, c.a};
    *v_out = rsPackColorTo8888(lightAndContrast(c, brightness, contrast));
}
