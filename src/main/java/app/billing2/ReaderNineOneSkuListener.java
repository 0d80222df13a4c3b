/*
 * Receives the answer to a product details query for the ReaderNine_one screen and, when the
 * billing result code is OK, stores the returned list in the activity's productDetailsList.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderNine_one;
import java.util.ArrayList;

import java.util.List;

public final class ReaderNineOneSkuListener implements ProductDetailsResponseListener {
    public final ReaderNine_one activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List productDetails) {
        // A failed query leaves productDetailsList unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            activity.productDetailsList = productDetails;
        }
    }

    public ReaderNineOneSkuListener(ReaderNine_one activity) {
        super();
        this.activity = activity;
    }
}
