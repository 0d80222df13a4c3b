/*
 * Stores the result of a product details request in the productDetailsList field of a
 * ReaderSix_four screen. SixFourBillingListener creates it for the productSku query.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderSix_four;
import java.util.ArrayList;

import java.util.List;

public final class SixFourQueryListener implements ProductDetailsResponseListener {

    public final ReaderSix_four reader;

    public SixFourQueryListener(ReaderSix_four readerSix_four) {
        this.reader = readerSix_four;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // Only a zero response code replaces productDetailsList. On any other value, the earlier list
        // is kept.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The library's list is kept as is. An OK reply with no products sets
            // productDetailsList to an empty list.
            this.reader.productDetailsList = productDetailsList;
        }
    }
}
