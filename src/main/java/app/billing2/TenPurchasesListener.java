package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderTen;
import java.util.ArrayList;

import java.util.List;

/**
 * Stores the product details list on ReaderTen, but only when the response code is OK.
 */
public final class TenPurchasesListener implements ProductDetailsResponseListener {
    public final ReaderTen reader;

    public TenPurchasesListener(ReaderTen reader) {
        this.reader = reader;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Replaces the earlier list; any other response code keeps the old list.
            reader.skuDetailsList = list;
        }
    }
}
