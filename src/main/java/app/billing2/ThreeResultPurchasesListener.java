package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderThree_Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the product details list on ReaderThree_Result, but only when the response code is OK.
 */
public final class ThreeResultPurchasesListener implements ProductDetailsResponseListener {
    public final ReaderThree_Result reader;

    public ThreeResultPurchasesListener(ReaderThree_Result reader) {
        this.reader = reader;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Replaces the earlier list; any other response code leaves the old list in
            // place.
            reader.productDetailsList = list;
        }
    }
}
