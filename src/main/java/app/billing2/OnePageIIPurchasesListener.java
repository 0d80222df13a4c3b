package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderOne_Page_II;

import java.util.ArrayList;

/**
 * Stores the list passed to a() on ReaderOne_Page_II, but only when billingResult.a is 0.
 */
public final class OnePageIIPurchasesListener implements d2.g_2 {
    public final ReaderOne_Page_II reader;

    public OnePageIIPurchasesListener(ReaderOne_Page_II reader) {
        this.reader = reader;
    }

    @Override
    public void a(BillingResult billingResult, ArrayList list) {
        if (billingResult.a == 0) {
            // Overwrites any earlier list; any other value of billingResult.a keeps the earlier
            // one.
            reader.productDetailsList = list;
        }
    }
}
