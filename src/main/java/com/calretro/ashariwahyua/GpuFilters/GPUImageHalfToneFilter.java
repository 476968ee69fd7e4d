package com.calretro.ashariwahyua.GpuFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageHalftoneFilter;

/**
 * The editor's halftone colour option: the library's halftone filter as it comes.
 */
public class GPUImageHalfToneFilter extends GPUImageHalftoneFilter {
}
