/*
 * Receives the answer to a product details query for the ReaderSix_one screen. When the billing
 * result code is OK, it assigns the returned ProductDetails list to the activity's
 * productDetailsList, the list the screen's purchase flow reads.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderSix_one;
import java.util.ArrayList;

import java.util.List;

// In-App Purchase Code
public final class ReaderSixOneSkuListener implements ProductDetailsResponseListener {
    public final ReaderSix_one activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Any other code keeps the previous productDetailsList, which may still be unset if no
            // query has succeeded.
            activity.productDetailsList = productDetails;
        }
    }

    public ReaderSixOneSkuListener(ReaderSix_one activity) {
        super();
        this.activity = activity;
    }
}
