/*
 * Receives the answer to a product details query for the ReaderSeven screen and stores the
 * returned list in the activity's skuDetails field, but only when the billing result code is OK.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderSeven;
import java.util.ArrayList;

import java.util.List;

public final class ReaderSevenSkuListener implements ProductDetailsResponseListener {
    public final ReaderSeven activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List productDetails) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Other codes keep the earlier skuDetails value.
            activity.skuDetails = productDetails;
        }
    }

    public ReaderSevenSkuListener(ReaderSeven activity) {
        super();
        this.activity = activity;
    }
}
