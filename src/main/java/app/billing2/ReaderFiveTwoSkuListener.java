package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderFive_two;

import java.util.ArrayList;

// In-App Purchase Code
public final class ReaderFiveTwoSkuListener implements ProductDetailsListener {
    /**
     * Keeps the product details fetched for ReaderFive_two.
     */
    public final ReaderFive_two activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, ArrayList productDetails) {
        // Only a zero response code replaces the list. Any failure leaves the old value in place.
        if (billingResult.a == 0) {
            activity.skuDetailsList = productDetails;
        }
    }

    public ReaderFiveTwoSkuListener(ReaderFive_two activity) {
        super();
        this.activity = activity;
    }
}
