package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.ReaderThreeThree;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores product details on the screen after a query.
 */
public final class ThreeThreeProductListener implements ProductDetailsResponseListener {
    public final ReaderThreeThree screen;

    public ThreeThreeProductListener(final ReaderThreeThree screen) {
        this.screen = screen;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetails) {
        // The list is kept only when the response code is OK. Otherwise the earlier list stays in
        // place.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            screen.productDetailsList = skuDetails;
        }
    }
}
