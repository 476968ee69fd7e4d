#pragma version(1)
#pragma rs java_package_name(com.calretro.ashariwahyua)

// A 3x3 blur: each pixel becomes the weighted mean of its neighbourhood, the weights given by
// the kernelX rows (1 2 1, 2 4 2, 1 2 1 by default, sum 16).
#include "glitch.rsh"

rs_allocation gIn;
rs_allocation gOut;
rs_script gScript;
int width;
int height;
int *retx;
int *rety;
int *retm;
int count;
char3 kernelX_0 = {1, 2, 1};
char3 kernelX_1 = {2, 4, 2};
char3 kernelX_2 = {1, 2, 1};

void root(const uchar4 *v_in, uchar4 *v_out, uint32_t x, uint32_t y) {
    char3 rows[3] = {kernelX_0, kernelX_1, kernelX_2};
    float4 sum = 0;
    float weights = 0;
    for (int j = -1; j <= 1; j++) {
        float3 w = convert_float3(rows[j + 1]);
        sum += w.x * pixelAt(gIn, x - 1, y + j, width, height);
        sum += w.y * pixelAt(gIn, x, y + j, width, height);
        sum += w.z * pixelAt(gIn, x + 1, y + j, width, height);
        weights += w.x + w.y + w.z;
    }
    *v_out = rsPackColorTo8888(sum / weights);
}
