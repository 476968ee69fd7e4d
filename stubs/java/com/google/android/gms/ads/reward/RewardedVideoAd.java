// Stand-in for Google Mobile Ads (old API): a rewarded video ad that loads at once (see AdLoad),
// whose show plays nothing, and that never grants a reward by itself: only a call to its
// listener's onRewarded, such as a test makes, does.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdLoad;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        AdLoad.report(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
    }
}
