package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderSix_four;

import java.util.ArrayList;

/**
 * Keeps the product details returned for this screen's billing query.
 */
public final class SixFourQueryListener implements ProductDetailsListener {

    public final ReaderSix_four reader;

    public SixFourQueryListener(ReaderSix_four readerSix_four) {
        this.reader = readerSix_four;
    }

    @Override // app.billing.ProductDetailsListener
    public final void onProductDetailsResponse(BillingResult billingResult, ArrayList idList) {
        // Only a zero value in a replaces productDetailsList. On any other value, the earlier list
        // is kept.
        if (billingResult.a == 0) {
            this.reader.productDetailsList = idList;
        }
    }
}
