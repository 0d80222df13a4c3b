package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderNine_one;

import java.util.ArrayList;

/**
 * Stores the product details for ReaderNine_one.
 */
public final class ReaderNineOneSkuListener implements ProductDetailsListener {
    public final ReaderNine_one activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, ArrayList productDetails) {
        // A failed response, meaning any non-zero code, leaves the activity's current list
        // untouched.
        if (billingResult.a == 0) {
            activity.productDetailsList = productDetails;
        }
    }

    public ReaderNineOneSkuListener(ReaderNine_one activity) {
        super();
        this.activity = activity;
    }
}
