/*
 * Told whether features should be locked (true) or unlocked (false).
 */
package com.calretro.ashariwahyua.glitchdynamic;

public interface PurchaseCallback {
    void onChangeLock(boolean lockStat);
}
