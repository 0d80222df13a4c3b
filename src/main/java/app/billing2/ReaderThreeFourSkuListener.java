package app.billing2;

import app.billing.ProductDetailsListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderThreeFour;

import java.util.ArrayList;

/**
 * Stores the product details for ReaderThreeFour in activity.products.
 */
public final class ReaderThreeFourSkuListener implements ProductDetailsListener {
    public final ReaderThreeFour activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, ArrayList productDetails) {
        // On a non-zero code, activity.products keeps its previous value.
        if (billingResult.a == 0) {
            activity.products = productDetails;
        }
    }

    public ReaderThreeFourSkuListener(ReaderThreeFour activity) {
        super();
        this.activity = activity;
    }
}
