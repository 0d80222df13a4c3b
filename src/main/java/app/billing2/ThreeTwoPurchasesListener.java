package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderThreeTwo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the product details list on the reader, but only when the response code is OK.
 */
public final class ThreeTwoPurchasesListener implements ProductDetailsResponseListener {
    public final ReaderThreeTwo reader;

    public ThreeTwoPurchasesListener(ReaderThreeTwo reader) {
        this.reader = reader;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Replaces the whole previous list rather than merging; any other value of
            // the response code leaves the old list in place.
            reader.productDetailsList = list;
        }
    }
}
