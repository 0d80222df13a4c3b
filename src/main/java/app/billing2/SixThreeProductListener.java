package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderSix_three;
import java.util.ArrayList;

import java.util.List;

/**
 * Stores product details on the screen after a query.
 */
public final class SixThreeProductListener implements ProductDetailsResponseListener {
    public final ReaderSix_three screen;

    public SixThreeProductListener(final ReaderSix_three screen) {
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
