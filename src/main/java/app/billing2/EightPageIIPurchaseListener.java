/*
 * Stores the result of a product details request in the productDetails field of a
 * ReaderEight_Page_II screen. The listener holds only a reference to that screen.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderEight_Page_II;
import java.util.ArrayList;

import java.util.List;

public final class EightPageIIPurchaseListener implements ProductDetailsResponseListener {

    public final ReaderEight_Page_II reader;

    public EightPageIIPurchaseListener(ReaderEight_Page_II readerEight_Page_II) {
        this.reader = readerEight_Page_II;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        // Only a zero response code replaces productDetails. On any other value, the earlier list is
        // kept.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The list is assigned as given, so an OK reply with no products replaces
            // productDetails with an empty list.
            this.reader.productDetails = productDetailsList;
        }
    }
}
