/*
 * Lets the user earn an unlock by watching a rewarded video ad from the Google Mobile Ads SDK. The
 * constructor first checks for a saved reward; if one exists, the callback fires at once and no ad
 * is prepared. Otherwise it wires the try button and its confirm panel, keeps the try button
 * disabled until an ad loads, and requests an ad. When a reward is earned, the unlock panel is
 * hidden, the reward is saved, a dialog is shown and the same callback fires.
 */
package com.calretro.ashariwahyua.glitchdynamic;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calretro.ashariwahyua.AdmobConfig;
import com.calretro.ashariwahyua.R;
import com.calretro.ashariwahyua.SaveState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class UnlockWithVideo {
    private final UnlockWithVideoCallback unlockVideoCallback;
    private RewardedVideoAd mRewardedVideoAd;
    private final Context context;
    private final Activity act;
    /**
     * Set to true whenever a reward is found saved or is earned.
     */
    private boolean getReward;

    public UnlockWithVideo(Context context,UnlockWithVideoCallback ulCallback){
        this.context = context;
        unlockVideoCallback = ulCallback;
        this.act = (Activity) context;
        // isRewarded has a side effect: when it returns true, the callback has already fired,
        // still inside the constructor.
        if(!isRewarded())
            prepareRewardedAds();
    }

    /**
     * Does nothing if the ad has not finished loading, and requests no new load.
     */
    public void showAds() {
        if (mRewardedVideoAd.isLoaded())
            mRewardedVideoAd.show();
    }

    /**
     * Reads SaveState on each call, so every call that finds a reward fires onUnlockedWithVideo
     * again.
     */
    public boolean isRewarded()
    {
        SaveState state = new SaveState(context);
        if(state.isRewarded()) {
            getReward = true;
            unlockVideoCallback.onUnlockedWithVideo();
            return true;
        }
        return false;
    }

    public void prepareRewardedAds(){
        // The button stays disabled until onRewardedVideoAdLoaded turns it on, so the confirm
        // panel cannot open before an ad is ready.
        act.findViewById(R.id.adsButton).setEnabled(false);
        act.findViewById(R.id.adsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.findViewById(R.id.confirm_try).setVisibility(View.VISIBLE);
            }
        });

        act.findViewById(R.id.cancelTryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.findViewById(R.id.confirm_try).setVisibility(View.GONE);
            }
        });

        act.findViewById(R.id.confirmTryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.findViewById(R.id.confirm_try).setVisibility(View.GONE);
                showAds();
            }
        });

        // The listener is set before loadAd so that the load result is received.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                act.findViewById(R.id.adsButton).setEnabled(true);
                System.out.println("ads ready");
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The reward is saved before the callback runs, so a callback that reads SaveState
                // already sees it.
                getReward = true;
                LinearLayout unlockDiv = (LinearLayout)act.findViewById(R.id.unlockDiv);
                unlockDiv.setVisibility(View.GONE);

                SaveState state = new SaveState(context);
                state.saveLastRewarded();
                alertUnlock();
                unlockVideoCallback.onUnlockedWithVideo();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // After a failed load the try button stays disabled, and no retry is made here.
                Toast.makeText(context,"Failed to load video", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        mRewardedVideoAd.loadAd(AdmobConfig.RewardedAdUnitId,new AdRequest.Builder().build());
    }

    public void alertUnlock(){
        new AlertDialog.Builder(context)
                .setTitle("Congratulations")
                .setMessage("You have unlocked all feature")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setNeutralButton("OK",null)
                .show();
    }
}
