/*
 * Receives the outcome of an interstitial ad load for a ReaderTen_Result screen and records it in
 * reader.interstitialAd.
 */
package app.billing2;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.pririlin.MysticMindReader.ReaderTen_Result;

public final class ReaderTenResultSubscriber extends InterstitialAdLoadCallback {

    public final ReaderTen_Result reader;

    public ReaderTenResultSubscriber(ReaderTen_Result reader)
        {
        this.reader = reader;
        }


    @Override
    public void onAdLoaded(InterstitialAd resultData)
        {

        reader.interstitialAd = resultData;
        }

    @Override
    public void onAdFailedToLoad(LoadAdError error)
        {
        // A failed load sets the field to null, so an ad from an earlier load isn't kept after a
        // later failure.
        reader.interstitialAd = null;
        }
}
