/*
 * Keeps the product details answer for ReaderTwoBillingListener's removeAdsSku query in
 * ReaderTwo's productDetails field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTwo;
import java.util.ArrayList;

import java.util.List;

public final class ReaderTwoProductsCallback implements ProductDetailsResponseListener {

        public final ReaderTwo reader;

    public ReaderTwoProductsCallback(ReaderTwo reader) {
        this.reader = reader;
    }
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List productDetails) {
            // Only an OK response overwrites productDetails, and the reader then holds the
            // library's list itself. Any other response code keeps the earlier value.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                reader.productDetails = productDetails;
            }
        }


}
