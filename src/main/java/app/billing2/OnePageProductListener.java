package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.ReaderOne_Page_I;

import java.util.ArrayList;

import app.billing.ProductDetailsListener;

/**
 * Stores product details in the screen's skuDetailsList field.
 */
public final class OnePageProductListener implements ProductDetailsListener {
    public final ReaderOne_Page_I screen;

    public OnePageProductListener(final ReaderOne_Page_I screen) {
        this.screen = screen;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, ArrayList skuDetails) {
        // The list is kept only when result.a is 0. Otherwise the earlier list stays in place.
        if (result.a == 0) {
            screen.skuDetailsList = skuDetails;
        }
    }
}
