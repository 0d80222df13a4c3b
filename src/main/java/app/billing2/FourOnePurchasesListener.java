package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderFour_one;

import java.util.ArrayList;

/**
 * Stores the list passed to a() on the reader, but only when billingResult.a is 0.
 */
public final class FourOnePurchasesListener implements d2.g_2 {
    public final ReaderFour_one reader;

    public FourOnePurchasesListener(ReaderFour_one reader) {
        this.reader = reader;
    }

    @Override
    public void a(BillingResult billingResult, ArrayList list) {
        if (billingResult.a == 0) {
            // Replaces the whole previous value; any other value of billingResult.a leaves the old
            // value in place.
            reader.productDetails = list;
        }
    }
}
