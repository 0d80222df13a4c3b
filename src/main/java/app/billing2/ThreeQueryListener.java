package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderThree;

import java.util.ArrayList;

/**
 * Keeps the product details returned for this screen's billing query.
 */
public final class ThreeQueryListener implements ProductDetailsListener {

    public final ReaderThree reader;

    public ThreeQueryListener(ReaderThree readerThree) {
        this.reader = readerThree;
    }

    @Override // app.billing.ProductDetailsListener
    public final void onProductDetailsResponse(BillingResult billingResult, ArrayList idList) {
        // Only a zero value in a replaces skuDetailsList. On any other value, the earlier list is
        // kept.
        if (billingResult.a == 0) {
            this.reader.skuDetailsList = idList;
        }
    }
}
