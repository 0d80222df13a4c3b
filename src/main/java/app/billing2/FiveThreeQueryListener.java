/*
 * Stores the result of a product details request in the productDetails field of a ReaderFive_three
 * screen. FiveThreeBillingListener creates it for the removeAdsSku query.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderFive_three;
import java.util.ArrayList;

import java.util.List;

public final class FiveThreeQueryListener implements ProductDetailsResponseListener {

    public final ReaderFive_three reader;

    public FiveThreeQueryListener(ReaderFive_three readerFive_three) {
        this.reader = readerFive_three;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // Only a zero response code replaces productDetails. On any other value, the earlier list is
        // kept.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The library's list is assigned directly. An OK reply with no products leaves
            // productDetails empty rather than keeping the older list.
            this.reader.productDetails = productDetailsList;
        }
    }
}
