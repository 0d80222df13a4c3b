/*
 * Receives the result of an interstitial ad load for ReaderSeven_Result and publishes it through
 * the screen's interstitialAd field: the loaded ad on success, null on failure.
 */
package app.billing2;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.pririlin.MysticMindReader.ReaderSeven_Result;

public final class SevenSubscriptionCallback extends InterstitialAdLoadCallback {
    public final ReaderSeven_Result screen;

    public SevenSubscriptionCallback(final ReaderSeven_Result screen) {
        this.screen = screen;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // Clearing the field on failure drops any ad from an earlier load, so code reading it must
        // expect null.
        screen.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd data) {
        // The loaded interstitial is kept until Retry shows it.
        screen.interstitialAd = data;
    }
}
