/*
 * Connects the brightness and contrast seek bars in the activity to a BrightnessOptionsCallback,
 * forwarding each raw progress value unchanged.
 */
package com.calretro.ashariwahyua.glitchdynamic;

import android.app.Activity;
import android.content.Context;
import android.widget.SeekBar;

import com.calretro.ashariwahyua.R;

public class GlitchBrightnessOptions {
    /**
     * Both listeners read it through the outer instance, so it is assigned before either listener
     * is attached.
     */
    BrightnessOptionsCallback brightnessOptionsCallback;
    public GlitchBrightnessOptions(Context context,BrightnessOptionsCallback brightnessOptionsCallback){
        this.brightnessOptionsCallback=brightnessOptionsCallback;
        SeekBar brightness, contrast;

        // The context must be an Activity whose layout already contains both seek bars.
        Activity a=(Activity)context;
        brightness = (SeekBar) (a.findViewById(R.id.brightnessSeek));
        // Fires on every progress change, whether from the user or from code, since fromUser is
        // ignored; the callback does the mapping.
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                GlitchBrightnessOptions.this.brightnessOptionsCallback.onBrightnessChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        contrast = (SeekBar) (a.findViewById(R.id.contrastSeek));
        // Contrast forwards its progress the same way, independently of the brightness bar.
        contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                GlitchBrightnessOptions.this.brightnessOptionsCallback.onContrastChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

}
