/*
 * Receives the answer to a product details query for the ReaderEight_Page_IV screen and stores the
 * returned list in that activity's productDetails field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderEight_Page_IV;
import java.util.ArrayList;

import java.util.List;

public final class ReaderEightIVSkuListener implements ProductDetailsResponseListener {
    public final ReaderEight_Page_IV activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List productDetails) {
        // Any code other than OK leaves productDetails as it was, so a failed query does not clear
        // an earlier list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            activity.productDetails = productDetails;
        }
    }

    public ReaderEightIVSkuListener(ReaderEight_Page_IV activity) {
        super();
        this.activity = activity;
    }
}
