package com.calretro.ashariwahyua.GpuFilters;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * The plain colour treatments: 0 keeps the colours, 1 grey, 2 sepia, 3 swaps red and blue, 4
 * swaps green and blue, 5 doubles the saturation. Each row of four gives the weights of red,
 * green, blue and alpha for one output channel.
 */
public class GlitchColorFilters extends GPUImageColorMatrixFilter {
    static final float[][] MATRICES = {
            {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1},
            {0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 1},
            {0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 1},
            {0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1},
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 0, 1},
            {1.701f, -0.587f, -0.114f, 0, -0.299f, 1.413f, -0.114f, 0, -0.299f, -0.587f, 1.886f, 0, 0, 0, 0, 1}
    };

    public GlitchColorFilters(Context context, int type) {
        super(1.0f, MATRICES[type]);
    }
}
