package app.billing2;

import ads.SubscriptionCallback;

import adresult.ResultData;
import adrequest.RequestError;

import com.pririlin.MysticMindReader.ReaderSeven_Result;

/**
 * Keeps the most recent load result on the screen.
 */
public final class SevenSubscriptionCallback extends SubscriptionCallback {
    public final ReaderSeven_Result screen;

    public SevenSubscriptionCallback(final ReaderSeven_Result screen) {
        this.screen = screen;
    }

    @Override
    public void onLoadFailed(RequestError error) {
        // A failed load clears the earlier result so old data is not reused.
        screen.interstitialAd = null;
    }

    @Override
    public void onLoaded(Object data) {
        // The loaded object is cast to ResultData. Any other type throws here.
        screen.interstitialAd = (ResultData) data;
    }
}
