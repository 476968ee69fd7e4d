/*
 * Notified when a reward is found saved or is earned from a video.
 */
package com.calretro.ashariwahyua.glitchdynamic;

public interface UnlockWithVideoCallback {
    void onUnlockedWithVideo();
}
