package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderThreeTwo;

import java.util.ArrayList;

/**
 * Stores the list passed to a() on the reader, but only when billingResult.a is 0.
 */
public final class ThreeTwoPurchasesListener implements d2.g_2 {
    public final ReaderThreeTwo reader;

    public ThreeTwoPurchasesListener(ReaderThreeTwo reader) {
        this.reader = reader;
    }

    @Override
    public void a(BillingResult billingResult, ArrayList list) {
        if (billingResult.a == 0) {
            // Replaces the whole previous list rather than merging; any other value of
            // billingResult.a leaves the old list in place.
            reader.productDetailsList = list;
        }
    }
}
