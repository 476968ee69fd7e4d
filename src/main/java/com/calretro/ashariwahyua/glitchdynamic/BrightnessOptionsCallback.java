/*
 * Carries raw brightness and contrast slider values to the editor.
 */
package com.calretro.ashariwahyua.glitchdynamic;

public interface BrightnessOptionsCallback {
    void onBrightnessChanged(int brightness);

    void onContrastChanged(int contrast);
}
