package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderNine_Result;

import java.util.ArrayList;

/**
 * Keeps the product details returned for this screen's billing query.
 */
public final class NineResultQueryListener implements ProductDetailsListener {

    public final ReaderNine_Result reader;

    public NineResultQueryListener(ReaderNine_Result readerNine_result) {
        this.reader = readerNine_result;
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
