/*
 * Stand-in for Mobile Ads' InterstitialAd (com.google.android.gms:play-services-ads is served by no
 * registry here): load answers onAdLoaded on the main thread; show opens a plain dialog saying it
 * is an ad. An ad is shown once.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    private final String adUnitId;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest,
            final InterstitialAdLoadCallback loadCallback) {
        // Never reports a failure, unlike Mobile Ads; adRequest is ignored.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        new AlertDialog.Builder(activity)
                .setTitle("Ad")
                .setMessage("Interstitial ad (" + adUnitId + ")")
                .setPositiveButton("Close", null)
                .show();
    }
}
