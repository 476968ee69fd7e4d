/*
 * Carries a chosen colour filter number and toggles lock markers.
 */
package com.calretro.ashariwahyua.glitchdynamic;

public interface ColorOptionsCallback {
    void onColorChanged(int color);

    void removeLockView(int number);

    void showLockView(int number);
}
