package app.billing2;

import a4.md0;

import com.pririlin.MysticMindReader.ReaderTen_Result;

/**
 * Stores a loaded interstitial on the reader, or clears it when loading fails.
 */
public final class ReaderTenResultSubscriber extends md0 {

    public final ReaderTen_Result reader;

    public ReaderTenResultSubscriber(ReaderTen_Result reader)
        {
        this.reader = reader;
        }


    @Override
    public void h(Object resultData)
        {

        reader.interstitialAd = (c3.a_2) resultData;
        }

    @Override
    public void g(t2.j_2 error)
        {
        // Cleared on failure, so callers must check interstitialAd for null before showing it.
        reader.interstitialAd = null;
        }
}
