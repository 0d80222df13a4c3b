package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderOne_Page_II;
import java.util.ArrayList;

import java.util.List;

/**
 * Stores the product details list on ReaderOne_Page_II, but only when the response code is OK.
 */
public final class OnePageIIPurchasesListener implements ProductDetailsResponseListener {
    public final ReaderOne_Page_II reader;

    public OnePageIIPurchasesListener(ReaderOne_Page_II reader) {
        this.reader = reader;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Overwrites any earlier list; any other value of billingResult.getResponseCode() keeps the earlier
            // one.
            reader.productDetailsList = list;
        }
    }
}
