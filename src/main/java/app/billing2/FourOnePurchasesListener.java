package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderFour_one;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the product details list on the reader, but only when the response code is OK.
 */
public final class FourOnePurchasesListener implements ProductDetailsResponseListener {
    public final ReaderFour_one reader;

    public FourOnePurchasesListener(ReaderFour_one reader) {
        this.reader = reader;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Replaces the whole previous value; any other response code leaves the old
            // value in place.
            reader.productDetails = list;
        }
    }
}
