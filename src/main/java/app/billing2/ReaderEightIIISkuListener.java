/*
 * Receives the answer to a product details query for the ReaderEight_Page_III screen and stores
 * the returned list in that activity's productDetails field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderEight_Page_III;
import java.util.ArrayList;

import java.util.List;

public final class ReaderEightIIISkuListener implements ProductDetailsResponseListener {
    public final ReaderEight_Page_III activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List productDetails) {
        // Only an OK code replaces the field; any other code leaves the list held before, possibly
        // still unset.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            activity.productDetails = productDetails;
        }
    }

    public ReaderEightIIISkuListener(ReaderEight_Page_III activity) {
        super();
        this.activity = activity;
    }
}
