/*
 * Receives overlay choices, the overlay amount, and requests to show or hide a lock view.
 */
package com.calretro.ashariwahyua.glitchdynamic;

public interface OverlayOptionsCallback {
    void onOverlayOptionsChanged(int overlayType);
    void onAmountChanged(float amount);
    void showLockView(int type);
    void removeLockView(int type);
}
