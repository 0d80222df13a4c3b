package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTen;

import java.util.ArrayList;

/**
 * Stores the list passed to a() on ReaderTen, but only when billingResult.a is 0.
 */
public final class TenPurchasesListener implements d2.g_2 {
    public final ReaderTen reader;

    public TenPurchasesListener(ReaderTen reader) {
        this.reader = reader;
    }

    @Override
    public void a(BillingResult billingResult, ArrayList list) {
        if (billingResult.a == 0) {
            // Replaces the earlier list; any other value of billingResult.a keeps the old list.
            reader.skuDetailsList = list;
        }
    }
}
