/*
 * Stores the result of a product details request in the productDetailsList field of a
 * ReaderSix_five screen, holding only a reference to that screen.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderSix_five;
import java.util.ArrayList;

import java.util.List;

public final class SixFiveQueryListener implements ProductDetailsResponseListener {

    public final ReaderSix_five reader;

    public SixFiveQueryListener(ReaderSix_five readerSix_five) {
        this.reader = readerSix_five;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // Only a zero response code replaces the list. On any other value, whatever list was there
        // before stays.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The reply's list replaces the field directly. An OK reply with no products leaves
            // productDetailsList empty.
            this.reader.productDetailsList = productDetailsList;
        }
    }
}
