package app.billing2;

import com.android.billingclient.api.BillingResult;
import com.pririlin.MysticMindReader.MainActivity;

import java.util.ArrayList;

import app.billing.ProductDetailsListener;

/**
 * Stores product details on the activity after a query.
 */
public final class MainActivityProductListener implements ProductDetailsListener {
    public final MainActivity activity;

    public MainActivityProductListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, ArrayList skuDetails) {
        // The list is kept only when result.a is 0. Otherwise the earlier list stays in place.
        if (result.a == 0) {
            activity.productDetails = skuDetails;
        }
    }
}
