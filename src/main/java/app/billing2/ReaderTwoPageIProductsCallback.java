/*
 * Stores the answer to a product details query in ReaderTwo_Page_I's skuDetailsList field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderTwo_Page_I;
import java.util.ArrayList;

import java.util.List;

public final class ReaderTwoPageIProductsCallback implements ProductDetailsResponseListener {

    public final ReaderTwo_Page_I reader;

    public ReaderTwoPageIProductsCallback(ReaderTwo_Page_I reader) {
        this.reader = reader;
    }
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        // Only an OK code replaces skuDetailsList with the library's list, taken as a raw List.
        // Other codes leave the previous value in place.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            reader.skuDetailsList = productDetailsList;
        }
    }


}
