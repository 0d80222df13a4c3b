package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderSix_one;

import java.util.ArrayList;

// In-App Purchase Code
public final class ReaderSixOneSkuListener implements ProductDetailsListener {
    /**
     * Stores the product details for ReaderSix_one in activity.productDetailsList.
     */
    public final ReaderSix_one activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, ArrayList productDetails) {
        // Only success replaces the list. Any non-zero code leaves the field unchanged.
        if (billingResult.a == 0) {
            activity.productDetailsList = productDetails;
        }
    }

    public ReaderSixOneSkuListener(ReaderSix_one activity) {
        super();
        this.activity = activity;
    }
}
