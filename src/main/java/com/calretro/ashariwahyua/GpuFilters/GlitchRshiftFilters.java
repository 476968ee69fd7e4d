package com.calretro.ashariwahyua.GpuFilters;

import android.opengl.GLES20;

import com.calretro.ashariwahyua.Seed;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Shifts colour channels sideways and displaces horizontal bands of the picture. The bands come
 * from one seed of Seed.seedArray: a row {start, length, shift, threshold} becomes a band when the
 * intensity exceeds its threshold; it starts at start % of the height, is length % of the height
 * times thickness / 5 tall, and moves shift % of the width.
 */
public class GlitchRshiftFilters extends GPUImageFilter {
    static final int MAX_BANDS = 20;

    public static final String GLITCH_SHIFT_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float bandStart[" + MAX_BANDS + "];\n" +
            "uniform highp float bandEnd[" + MAX_BANDS + "];\n" +
            "uniform highp float bandShift[" + MAX_BANDS + "];\n" +
            "uniform highp vec3 channelShift;\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec2 uv = textureCoordinate;\n" +
            "    for (int i = 0; i < " + MAX_BANDS + "; i++) {\n" +
            "        if (uv.y >= bandStart[i] && uv.y < bandEnd[i]) {\n" +
            "            uv.x = fract(uv.x + bandShift[i]);\n" +
            "        }\n" +
            "    }\n" +
            "    lowp vec4 base = texture2D(inputImageTexture, uv);\n" +
            "    lowp float r = texture2D(inputImageTexture, vec2(fract(uv.x - channelShift.r), uv.y)).r;\n" +
            "    lowp float g = texture2D(inputImageTexture, vec2(fract(uv.x - channelShift.g), uv.y)).g;\n" +
            "    lowp float b = texture2D(inputImageTexture, vec2(fract(uv.x - channelShift.b), uv.y)).b;\n" +
            "    gl_FragColor = vec4(r, g, b, base.a);\n" +
            "}";

    final float[] bandStart = new float[MAX_BANDS];
    final float[] bandEnd = new float[MAX_BANDS];
    final float[] bandShift = new float[MAX_BANDS];
    final float[] channelShift = new float[3];
    private int bandStartLocation, bandEndLocation, bandShiftLocation, channelShiftLocation;

    public GlitchRshiftFilters() {
        super(NO_FILTER_VERTEX_SHADER, GLITCH_SHIFT_FRAGMENT_SHADER);
        changeParam("r", 0, 0.015f, 50, 5);
    }

    @Override
    public void onInit() {
        super.onInit();
        bandStartLocation = GLES20.glGetUniformLocation(getProgram(), "bandStart");
        bandEndLocation = GLES20.glGetUniformLocation(getProgram(), "bandEnd");
        bandShiftLocation = GLES20.glGetUniformLocation(getProgram(), "bandShift");
        channelShiftLocation = GLES20.glGetUniformLocation(getProgram(), "channelShift");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        upload();
    }

    /**
     * name picks the shifted channels as GlitchImageProcess does: r, g or b moves that channel by
     * rgbShift (a fraction of the width); rr moves green one way and blue the other, gg red and
     * blue, bb red and green.
     */
    public void changeParam(String name, int position, float rgbShift, float intensity, float thickness) {
        float r = 0, g = 0, b = 0;
        if (name.equals("r")) r = rgbShift;
        if (name.equals("g")) g = rgbShift;
        if (name.equals("b")) b = rgbShift;
        if (name.equals("rr")) { g = rgbShift; b = -rgbShift; }
        if (name.equals("gg")) { r = rgbShift; b = -rgbShift; }
        if (name.equals("bb")) { r = rgbShift; g = -rgbShift; }
        channelShift[0] = r;
        channelShift[1] = g;
        channelShift[2] = b;

        double[][] rows = Seed.seedArray[position];
        for (int i = 0; i < MAX_BANDS; i++) {
            bandStart[i] = bandEnd[i] = bandShift[i] = 0;
            if (i < rows.length && intensity > rows[i][3]) {
                bandStart[i] = (float) (rows[i][0] / 100);
                bandEnd[i] = bandStart[i] + (float) (rows[i][1] / 100 * thickness / 5);
                bandShift[i] = (float) (rows[i][2] / 100);
            }
        }
        if (isInitialized()) {
            upload();
        }
    }

    private void upload() {
        setFloatArray(bandStartLocation, bandStart.clone());
        setFloatArray(bandEndLocation, bandEnd.clone());
        setFloatArray(bandShiftLocation, bandShift.clone());
        setFloatVec3(channelShiftLocation, channelShift.clone());
    }
}
