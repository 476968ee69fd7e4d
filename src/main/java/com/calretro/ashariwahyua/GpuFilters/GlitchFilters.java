package com.calretro.ashariwahyua.GpuFilters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * The editor's filter chain: channel shift and bands, colour, the optional overlay, then
 * brightness and contrast. The editor replaces a member and calls build() to make a new group.
 * Starts with no change of colour, brightness 0 and contrast 1, which match the sliders' starting
 * positions, and the shift filter at GlitchDynamicOptions' defaults.
 */
public class GlitchFilters {
    public GlitchRshiftFilters glitchRshiftFilters;
    public GPUImageFilter glitchColorFilters;
    public GlitchScreenFilters overlayFilter;
    public GPUImageBrightnessFilter brightness = new GPUImageBrightnessFilter(0f);
    public GPUImageContrastFilter contrast = new GPUImageContrastFilter(1f);
    public GPUImageFilterGroup group;

    public GlitchFilters(Context context) {
        glitchRshiftFilters = new GlitchRshiftFilters();
        glitchColorFilters = new GlitchColorFilters(context, 0);
        build();
    }

    public void build() {
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        filters.add(glitchRshiftFilters);
        filters.add(glitchColorFilters);
        if (overlayFilter != null) {
            filters.add(overlayFilter);
        }
        filters.add(brightness);
        filters.add(contrast);
        group = new GPUImageFilterGroup(filters);
    }
}
