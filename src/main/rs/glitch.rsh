// Helpers shared by the glitch kernels.

// Reads a pixel of a, with x and y held inside w by h.
static float4 pixelAt(rs_allocation a, int x, int y, int w, int h) {
    x = clamp(x, 0, w - 1);
    y = clamp(y, 0, h - 1);
    return rsUnpackColor8888(rsGetElementAt_uchar4(a, x, y));
}

// Adds brightness (a fraction, 0.5 is half of full white) and scales each channel away from
// mid-grey by the contrast factor (1.0 keeps it).
static float4 lightAndContrast(float4 c, float brightness, float contrast) {
    float3 rgb = clamp(contrast * (c.rgb - 0.5f) + 0.5f + brightness, 0.0f, 1.0f);
    return (float4){rgb.r, rgb.g, rgb.b, c.a};
}

// Index of the wave area (a start, end, shift triple) that holds row y, or -1.
static int waveAreaAt(const int *area, int length, int y) {
    int found = -1;
    for (int i = 0; i + 2 < length; i += 3) {
        if (y >= area[i] && y < area[i + 1]) found = i;
    }
    return found;
}

static float luminance(float4 c) {
    return 0.299f * c.r + 0.587f * c.g + 0.114f * c.b;
}
