package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderSeven;

import java.util.ArrayList;

/**
 * Stores the product details for ReaderSeven.
 */
public final class ReaderSevenSkuListener implements ProductDetailsListener {
    public final ReaderSeven activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, ArrayList productDetails) {
        // The list is assigned only when the code is zero. Otherwise the field keeps its previous
        // value.
        if (billingResult.a == 0) {
            activity.skuDetails = productDetails;
        }
    }

    public ReaderSevenSkuListener(ReaderSeven activity) {
        super();
        this.activity = activity;
    }
}
