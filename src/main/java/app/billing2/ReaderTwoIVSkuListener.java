/*
 * Receives the answer to a product details query for the ReaderTwo_Page_IV screen. When the
 * billing result code is OK, it stores the returned list in the activity's skuDetailsList field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTwo_Page_IV;
import java.util.ArrayList;

import java.util.List;

// In-App Purchase Code
public final class ReaderTwoIVSkuListener implements ProductDetailsResponseListener {
    public final ReaderTwo_Page_IV activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List productDetails) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // With any other code, skuDetailsList keeps its earlier value.
            activity.skuDetailsList = productDetails;
        }
    }

    public ReaderTwoIVSkuListener(ReaderTwo_Page_IV activity) {
        super();
        this.activity = activity;
    }
}
