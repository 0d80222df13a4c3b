/*
 * Receives the answer to a product details query for the ReaderFive_two screen. When the billing
 * result code is OK, it stores the returned ProductDetails list in the activity's skuDetailsList.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderFive_two;
import java.util.ArrayList;

import java.util.List;

// In-App Purchase Code
public final class ReaderFiveTwoSkuListener implements ProductDetailsResponseListener {
    public final ReaderFive_two activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
        // With any other code the field keeps its earlier value, which may still be unset.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            activity.skuDetailsList = productDetails;
        }
    }

    public ReaderFiveTwoSkuListener(ReaderFive_two activity) {
        super();
        this.activity = activity;
    }
}
