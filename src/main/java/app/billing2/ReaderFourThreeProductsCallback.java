/*
 * Writes the product details returned by a billing query into ReaderFour_three's
 * productDetailsList field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderFour_three;

import java.util.ArrayList;
import java.util.List;

public final class ReaderFourThreeProductsCallback implements ProductDetailsResponseListener {

    public final ReaderFour_three reader;

    public ReaderFourThreeProductsCallback(ReaderFour_three reader) {
        this.reader = reader;
    }
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // Only BillingResponseCode.OK replaces the list. On any other code the reader keeps the
        // value it had, including details from an earlier successful query.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            reader.productDetailsList = productDetailsList;
        }
    }


}
