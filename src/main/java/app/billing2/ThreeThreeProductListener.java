package app.billing2;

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
        // The list is kept only when billingResult.a is 0. Otherwise the earlier list stays in
        // place.
        if (billingResult.getResponseCode() == 0) {
            screen.productDetailsList = skuDetails;
        }
    }
}
