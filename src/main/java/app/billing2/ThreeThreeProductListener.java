package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderThreeThree;

import java.util.ArrayList;

import app.billing.ProductDetailsListener;

/**
 * Stores product details on the screen after a query.
 */
public final class ThreeThreeProductListener implements ProductDetailsListener {
    public final ReaderThreeThree screen;

    public ThreeThreeProductListener(final ReaderThreeThree screen) {
        this.screen = screen;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, ArrayList skuDetails) {
        // The list is kept only when billingResult.a is 0. Otherwise the earlier list stays in
        // place.
        if (billingResult.a == 0) {
            screen.productDetails = skuDetails;
        }
    }
}
