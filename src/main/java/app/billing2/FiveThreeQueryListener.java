package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderFive_three;

import java.util.ArrayList;

/**
 * Keeps the product details returned for this screen's billing query.
 */
public final class FiveThreeQueryListener implements ProductDetailsListener {

    public final ReaderFive_three reader;

    public FiveThreeQueryListener(ReaderFive_three readerFive_three) {
        this.reader = readerFive_three;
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
