/*
 * Stores the result of a product details request in the skuDetailsList field of a ReaderThree
 * screen. ThreeBillingListener creates it for the productSku query.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderThree;

import java.util.ArrayList;
import java.util.List;

public final class ThreeQueryListener implements ProductDetailsResponseListener {

    public final ReaderThree reader;

    public ThreeQueryListener(ReaderThree readerThree) {
        this.reader = readerThree;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // Only a zero response code replaces skuDetailsList. On any other value, the earlier list is
        // kept.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Assigned as given. An OK reply with no products replaces skuDetailsList with an
            // empty list.
            this.reader.skuDetailsList = productDetailsList;
        }
    }
}
