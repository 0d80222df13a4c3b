/*
 * Stand-in for Mobile Ads' InterstitialAdLoadCallback (com.google.android.gms:play-services-ads is
 * served by no registry here): told whether an interstitial loaded.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
