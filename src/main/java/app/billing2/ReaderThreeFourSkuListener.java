/*
 * Receives the answer to a product details query for the ReaderThreeFour screen and hands the
 * result over to that screen.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderThreeFour;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the product details for ReaderThreeFour in activity.productDetailsList.
 */
public final class ReaderThreeFourSkuListener implements ProductDetailsResponseListener {
    /**
     * Set once in the constructor; it is the screen whose productDetailsList this callback writes.
     */
    public final ReaderThreeFour activity;

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
        // On a non-zero code, activity.productDetailsList keeps its previous value.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The field takes the same list reference the callback received; no copy is made here.
            activity.productDetailsList = productDetails;
        }
    }

    public ReaderThreeFourSkuListener(ReaderThreeFour activity) {
        super();
        this.activity = activity;
    }
}
