package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderThree_Result;

import java.util.ArrayList;

/**
 * Stores the list passed to a() on ReaderThree_Result, but only when billingResult.a is 0.
 */
public final class ThreeResultPurchasesListener implements d2.g_2 {
    public final ReaderThree_Result reader;

    public ThreeResultPurchasesListener(ReaderThree_Result reader) {
        this.reader = reader;
    }

    @Override
    public void a(BillingResult billingResult, ArrayList list) {
        if (billingResult.a == 0) {
            // Replaces the earlier list; any other value of billingResult.a leaves the old list in
            // place.
            reader.productDetailsList = list;
        }
    }
}
