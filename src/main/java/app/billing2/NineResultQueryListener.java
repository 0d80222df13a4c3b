/*
 * Stores the result of a product details request in the productDetailsList field of a
 * ReaderNine_Result screen. NineResultBillingListener creates it for the productSku query.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderNine_Result;
import java.util.ArrayList;

import java.util.List;

public final class NineResultQueryListener implements ProductDetailsResponseListener {

    public final ReaderNine_Result reader;

    public NineResultQueryListener(ReaderNine_Result readerNine_result) {
        this.reader = readerNine_result;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, List productDetailsList) {
        // Only a zero response code replaces productDetailsList. On any other value, the earlier list
        // is kept.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Assigned without copying. An OK reply carrying no products sets productDetailsList
            // to an empty list.
            this.reader.productDetailsList = productDetailsList;
        }
    }
}
