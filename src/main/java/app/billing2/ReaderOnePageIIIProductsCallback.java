/*
 * Puts the answer of a product details query into ReaderOne_Page_III's skuDetailsList field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderOne_Page_III;
import java.util.ArrayList;

import java.util.List;

public final class ReaderOnePageIIIProductsCallback implements ProductDetailsResponseListener {

    public final ReaderOne_Page_III reader;

    public ReaderOnePageIIIProductsCallback(ReaderOne_Page_III reader) {
        this.reader = reader;
    }
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        // Only an OK code replaces skuDetailsList, and then the reader holds the library's list
        // directly as a raw List. Other codes leave the earlier value.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            reader.skuDetailsList = productDetailsList;
        }
    }


}
