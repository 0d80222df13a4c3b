package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderOne_Page_I;
import java.util.ArrayList;

import java.util.List;

/**
 * Stores product details in the screen's skuDetailsList field.
 */
public final class OnePageProductListener implements ProductDetailsResponseListener {
    public final ReaderOne_Page_I screen;

    public OnePageProductListener(final ReaderOne_Page_I screen) {
        this.screen = screen;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List skuDetails) {
        // The list is kept only when the response code is OK. Otherwise the earlier list stays in place.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            screen.skuDetailsList = skuDetails;
        }
    }
}
