package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTwo_Page_III;

import java.util.ArrayList;

/**
 * Keeps the product details returned for this screen's billing query.
 */
public final class TwoPageIIIQueryListener implements ProductDetailsListener {

    public final ReaderTwo_Page_III reader;

    public TwoPageIIIQueryListener(ReaderTwo_Page_III readerTwo_Page_III) {
        this.reader = readerTwo_Page_III;
    }

    @Override // app.billing.ProductDetailsListener
    public final void onProductDetailsResponse(BillingResult billingResult, ArrayList idList) {
        // Only a zero value in a replaces productDetails. On any other value, the earlier list is
        // kept.
        if (billingResult.a == 0) {
            this.reader.productDetails = idList;
        }
    }
}
