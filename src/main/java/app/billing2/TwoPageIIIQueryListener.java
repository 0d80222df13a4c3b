/*
 * Stores the result of a product details request in the productDetails field of a
 * ReaderTwo_Page_III screen, holding only a reference to that screen.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTwo_Page_III;
import java.util.ArrayList;

import java.util.List;

public final class TwoPageIIIQueryListener implements ProductDetailsResponseListener {

    public final ReaderTwo_Page_III reader;

    public TwoPageIIIQueryListener(ReaderTwo_Page_III readerTwo_Page_III) {
        this.reader = readerTwo_Page_III;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        // Only a zero response code replaces productDetails. On any other value, the earlier list is
        // kept.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The list is assigned directly. An OK reply with no products makes productDetails
            // empty instead of keeping the old list.
            this.reader.productDetails = productDetailsList;
        }
    }
}
