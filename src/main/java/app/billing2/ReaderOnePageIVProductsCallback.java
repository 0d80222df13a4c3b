/*
 * Receives the product details answer for a ReaderOne_Page_IV screen;
 * ReaderOnePageIVBillingListener creates it for its productId query.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderOne_Page_IV;
import java.util.ArrayList;

import java.util.List;

/**
 * Stores the queried product details in productDetailsList only when the query succeeds.
 */
public final class ReaderOnePageIVProductsCallback implements ProductDetailsResponseListener {

    public final ReaderOne_Page_IV reader;

    public ReaderOnePageIVProductsCallback(ReaderOne_Page_IV reader) {
        this.reader = reader;
    }
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        // On OK the reader holds the library's own list object, taken as a raw List. Other
        // response codes leave the field untouched, so details from an earlier success are kept.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            reader.productDetailsList = productDetailsList;
        }
    }


}
