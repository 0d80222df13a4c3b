/*
 * Receives the product-details reply for MainActivity and, on an OK response code, stores the list
 * in the activity's products field.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.pririlin.MysticMindReader.MainActivity;
import java.util.ArrayList;

import java.util.List;

public final class MainActivityProductListener implements ProductDetailsResponseListener {
    public final MainActivity activity;

    public MainActivityProductListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> skuDetails) {
        // The list is kept only when the result is OK. Otherwise the earlier list stays in place.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The reference is assigned directly, replacing any earlier list the activity held.
            activity.products = skuDetails;
        }
    }
}
