/*
 * Carries changed glitch parameters for a named menu entry and toggles lock markers.
 */
package com.calretro.ashariwahyua.glitchdynamic;

public interface DynamicOptionsCallback {
    void onDynamicOptionsChanged(String title, int menuNumber, float seekVal1, float seekVal2, float seekVal3);

    void removeLockView(int number);

    void showLockView(int number);
}
