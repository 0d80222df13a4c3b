/*
 * Receives the answer to the product-details query started by OneResultBillingListener and
 * publishes the list on the reader's purchaseDetailsList field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderOne_Result;

import java.util.List;

/**
 * Stores the queried product details in purchaseDetailsList only when the query succeeds.
 */
public final class OneResultProductListener implements ProductDetailsResponseListener {
    public final ReaderOne_Result reader;

    public OneResultProductListener(ReaderOne_Result reader) {
        this.reader = reader;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        // On a failed query the field keeps its earlier value and is not cleared.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            reader.purchaseDetailsList = productDetailsList;
        }
    }
}
