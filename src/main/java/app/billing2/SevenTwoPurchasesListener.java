package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderSeven_two;
import java.util.ArrayList;

import java.util.List;

/**
 * Stores the product details list on ReaderSeven_two, but only when the response code is OK.
 */
public final class SevenTwoPurchasesListener implements ProductDetailsResponseListener {
    public final ReaderSeven_two reader;

    public SevenTwoPurchasesListener(ReaderSeven_two reader) {
        this.reader = reader;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Overwrites the earlier value; any other response code keeps the earlier
            // one.
            reader.productDetails = list;
        }
    }
}
