/*
 * Receives the answer to a product details query and keeps it in the ReaderEight screen's
 * productDetails field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderEight;
import java.util.ArrayList;

import java.util.List;

public final class ReaderEightProductsCallback implements ProductDetailsResponseListener {

        public final ReaderEight reader;

    public ReaderEightProductsCallback(ReaderEight reader) {
        this.reader = reader;
    }
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List productDetails) {
            // Only an OK response replaces the field, and then the reader holds the library's list
            // object itself, taken as a raw List. Any other code leaves the earlier value in
            // place.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                reader.productDetails = productDetails;
            }
        }


}
