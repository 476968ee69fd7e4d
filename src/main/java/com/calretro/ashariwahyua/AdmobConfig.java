/*
 * Holds app-wide static ad state: prepareInterstitialAds creates and loads an interstitial, and
 * showAds displays it at most once in any five-minute window. Each display is recorded both in
 * memory and through SaveState. setCtx must be called first, because creating the ad, reading
 * SaveState and logging to Firebase all use the shared ctx. When a show is refused, a Firebase
 * Analytics event "ads_not_show" records why: err 0 means the ad was not loaded, and err 1 means
 * one was shown too recently. A registered AdmobListener is told when the interstitial finishes
 * loading.
 */
package com.calretro.ashariwahyua;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;

public class AdmobConfig {
    public static String BannerAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID";
    public static String InterstitialAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_UNIT_ID";
    public static String RewardedAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_UNIT_ID";
    public static AdmobListener admobListener;
    public static InterstitialAd interstitialAd;
    /**
     * Time of the last display in this process. It is null after a restart, and then isAdsShown
     * falls back to the time kept by SaveState.
     */
    public static Date lastShowAds;
    static Context ctx;

    private static FirebaseAnalytics mFirebaseAnalytics;

    public static Context getCtx() {
        return ctx;
    }

    public static void setCtx(Context ctx) {
        AdmobConfig.ctx = ctx;
    }

    public static void setAdmobListener(AdmobListener callback){
        admobListener = callback;
    }

    public static void prepareInterstitialAds(){
        // Each call replaces any earlier interstitialAd with a new instance and starts a fresh
        // load.
        interstitialAd = new InterstitialAd(ctx);
        interstitialAd.setAdUnitId(InterstitialAdUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }


            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // If setAdmobListener was never called, the resulting NullPointerException is
                // caught and ignored, so loading still completes.
                try{
                    admobListener.onInterLoaded();
                }catch (Exception e){}
            }

        });
    }

    public static void showAds(){
        // Nothing has been prepared yet, so it returns without showing or logging anything.
        if(interstitialAd==null){return;}
        SaveState saveState = new SaveState(ctx);
        if(interstitialAd.isLoaded() && !isAdsShown()){
            interstitialAd.show();
            // Records the display in memory and through SaveState.saveLastAds, whose stored time
            // isAdsShown reads back when lastShowAds is null.
            lastShowAds = new Date();
            saveState.saveLastAds();
        }else{
            // An ad that is not loaded always logs err 0, even inside the cooldown. err 1 is
            // logged only for a loaded ad that was shown too recently.
            if(!interstitialAd.isLoaded()){
                logFirebaseAdsNotLoaded();
            }else if(isAdsShown()){
                logFirebaseAdsIsShown();
            }
        }
    }

    public static void logFirebaseAdsNotLoaded(){
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            params.putInt("err", 0);
            mFirebaseAnalytics.logEvent("ads_not_show", params);
        }catch (Exception e){}
    }

    public static void logFirebaseAdsIsShown(){
        try{
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle params = new Bundle();
            params.putInt("err", 1);
            mFirebaseAnalytics.logEvent("ads_not_show", params);
        }catch (Exception e){}
    }

    /**
     * Returns true when the last display was less than 300000 ms (five minutes) ago. For example,
     * 4 minutes ago gives 240000, which is under 300000, so true; 6 minutes ago gives false. With
     * no record in memory or in SaveState it returns false.
     */
    public static boolean isAdsShown(){
        if(lastShowAds != null){
            long difference = new Date().getTime() - lastShowAds.getTime();
            if(difference<1000*60*5){
                return true;
            }
            return false;
        }else{
            SaveState saveState = new SaveState(ctx);
            Date last = saveState.getLastAds();
            if(last!=null) {
                long difference = new Date().getTime() - last.getTime();
                if (difference < 1000 * 60 * 5) {
                    return true;
                }
                return false;
            }
            return false;
        }
    }
}
