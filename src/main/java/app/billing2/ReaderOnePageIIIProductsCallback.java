package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderOne_Page_III;

import java.util.ArrayList;

/**
 * Stores the queried product details in skuDetailsList only when the query succeeds.
 */
public final class ReaderOnePageIIIProductsCallback implements d2.g_2 {

    public final ReaderOne_Page_III reader;

    public ReaderOnePageIIIProductsCallback(ReaderOne_Page_III reader) {
        this.reader = reader;
    }
    @Override
    public void a(BillingResult billingResult, ArrayList productDetailsList) {
        // Zero is the success code; any other result keeps the old list.
        if (billingResult.a == 0) {
            reader.skuDetailsList = productDetailsList;
        }
    }


}
