package app.billing2;

import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderOne_Page_II;
import java.util.ArrayList;

import java.util.List;

/**
 * Stores the list passed to a() on ReaderOne_Page_II, but only when billingResult.getResponseCode() is 0.
 */
public final class OnePageIIPurchasesListener implements ProductDetailsResponseListener {
    public final ReaderOne_Page_II reader;

    public OnePageIIPurchasesListener(ReaderOne_Page_II reader) {
        this.reader = reader;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List list) {
        if (billingResult.getResponseCode() == 0) {
            // Overwrites any earlier list; any other value of billingResult.getResponseCode() keeps the earlier
            // one.
            reader.productDetailsList = list;
        }
    }
}
