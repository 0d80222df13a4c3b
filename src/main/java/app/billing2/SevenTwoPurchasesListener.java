package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderSeven_two;

import java.util.ArrayList;

/**
 * Stores the list passed to a() on ReaderSeven_two, but only when billingResult.a is 0.
 */
public final class SevenTwoPurchasesListener implements d2.g_2 {
    public final ReaderSeven_two reader;

    public SevenTwoPurchasesListener(ReaderSeven_two reader) {
        this.reader = reader;
    }

    @Override
    public void a(BillingResult billingResult, ArrayList list) {
        if (billingResult.a == 0) {
            // Overwrites the earlier value; any other value of billingResult.a keeps the earlier
            // one.
            reader.productDetails = list;
        }
    }
}
