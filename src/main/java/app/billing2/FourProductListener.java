package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderFour_Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores product details on the screen after a query.
 */
public final class FourProductListener implements ProductDetailsResponseListener {
    public final ReaderFour_Result screen;

    public FourProductListener(final ReaderFour_Result screen) {
        this.screen = screen;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> skuDetails) {
        // The list is kept only when the response code is OK. Otherwise the earlier list stays in place.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            screen.productDetails = skuDetails;
        }
    }
}
