/*
 * Stores the details of a product query in ReaderFour_two's products field.
 * ReaderFourTwoBillingListener uses it for the removeAdsProductId query.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderFour_two;

import java.util.ArrayList;
import java.util.List;

public final class ReaderFourTwoProductsCallback implements ProductDetailsResponseListener {

    public final ReaderFour_two reader;

    public ReaderFourTwoProductsCallback(ReaderFour_two reader) {
        this.reader = reader;
    }
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // An OK response assigns the library's list to reader.products. Any other code leaves the
        // field as it was, so earlier details survive a failed query.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            reader.products = productDetailsList;
        }
    }


}
