package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderEight_one;

import java.util.ArrayList;

import app.billing.ProductDetailsListener;

/**
 * Stores product details on the screen after a query.
 */
public final class EightOneProductListener implements ProductDetailsListener {
    public final ReaderEight_one screen;

    public EightOneProductListener(final ReaderEight_one screen) {
        this.screen = screen;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, ArrayList skuDetails) {
        // The list is kept only when result.a is 0. Otherwise the earlier list stays in place.
        if (result.a == 0) {
            screen.productDetails = skuDetails;
        }
    }
}
