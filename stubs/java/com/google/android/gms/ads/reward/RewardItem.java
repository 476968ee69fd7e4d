// Stand-in for Google Mobile Ads (old API): the reward that a watched video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
