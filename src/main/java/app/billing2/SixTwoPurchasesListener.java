package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderSix_two;
import java.util.ArrayList;

import java.util.List;

/**
 * Stores the list passed to onProductDetailsResponse() on the reader, but only when the response code is OK.
 */
public final class SixTwoPurchasesListener implements ProductDetailsResponseListener {
    public final ReaderSix_two reader;

    public SixTwoPurchasesListener(ReaderSix_two reader) {
        this.reader = reader;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Replaces the whole previous list; any other response code leaves the old
            // list in place.
            reader.skuDetailsList = list;
        }
    }
}
