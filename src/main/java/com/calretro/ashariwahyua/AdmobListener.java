/*
 * Callback that AdmobConfig invokes once its interstitial ad has loaded.
 */
package com.calretro.ashariwahyua;

public interface AdmobListener {
    public void onInterLoaded();
}
