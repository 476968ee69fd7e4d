package com.calretro.ashariwahyua.GpuFilters;

import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;

/**
 * Screens the bitmap given to setBitmap over the picture; changeParam sets how much of the
 * screened result shows, from 0 (none) to 1 (all), and starts at 0.5 like the amount slider.
 */
public class GlitchScreenFilters extends GPUImageMixBlendFilter {
    public static final String SCREEN_MIX_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float mixturePercent;\n" +
            "void main()\n" +
            "{\n" +
            "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "    lowp vec4 screen = vec4(1.0) - ((vec4(1.0) - overlay) * (vec4(1.0) - base));\n" +
            "    gl_FragColor = vec4(mix(base.rgb, screen.rgb, mixturePercent * overlay.a), base.a);\n" +
            "}";

    public GlitchScreenFilters() {
        super(SCREEN_MIX_FRAGMENT_SHADER, 0.5f);
    }

    public void changeParam(float amount) {
        setMix(amount);
    }
}
