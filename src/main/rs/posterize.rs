#pragma version(1)
#pragma rs java_package_name(com.norvonia.glitchgifeffect)

// Posterizes the picture: fewer colour levels as the intensity falls.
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
    // Each channel is cut into 2 + 2 * posterizeintensity levels.
    float levels = 2.0f + 2.0f * posterizeintensity;
    float3 rgb = floor(c.rgb * (levels - 1.0f) + 0.5f) / (levels - 1.0f);
    c = (float4){rgb.r, rgb.g, rgb.b, c.a};
    *v_out = rsPackColorTo8888(lightAndContrast(c, brightness, contrast));
}
