package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderEight_Result;
import java.util.ArrayList;

import java.util.List;

import com.android.billingclient.api.ProductDetailsResponseListener;

/**
 * Stores product details on the screen after a query.
 */
public final class EightProductListener implements ProductDetailsResponseListener {
    public final ReaderEight_Result screen;

    public EightProductListener(final ReaderEight_Result screen) {
        this.screen = screen;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List skuDetails) {
        // The list is kept only when the response code is OK. Otherwise the earlier list stays in place.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            screen.skuObjsList = skuDetails;
        }
    }
}
