package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderSix;

import java.util.ArrayList;
import java.util.List;

/**
 * On billing setup, this queries product details and then rebuilds the ads-removed flag from the
 * purchases the store reports.
 */
public final class ReaderSixBillingListener implements d2.d_2 {
    public final ReaderSix reader;


    public ReaderSixBillingListener(ReaderSix reader) {
        this.reader = reader;
    }

    @Override
    public void a(BillingResult billingResult) {
        // Any nonzero setup result does nothing, so the saved flag keeps its previous value.
        if (billingResult.a == 0) {
            // The billing client is ready. You can query purchases here.
            if (reader.billingManager.B()) {
                // Query the details of the in-app product
                d2.j_2.a_2 paramsBuilder = new d2.j_2.a_2();
                d2.j_2.b_2.a_2 productBuilder = new d2.j_2.b_2.a_2();
                productBuilder.a = reader.productId;
                // "inapp" marks a one-time product, as opposed to a subscription.
                productBuilder.b = "inapp";
                d2.j_2 productDetailsParams = b6.q_2.a(productBuilder, paramsBuilder, paramsBuilder);
                reader.billingManager.D(
                        productDetailsParams,
                        new ReaderSixProductsCallback(reader));
            }
            // Reset before the query, so ads return unless an owned purchase matches.
            reader.setAdsRemoved(false);
            d2.k_2.a_2 purchasesParamsBuilder = new d2.k_2.a_2();
            purchasesParamsBuilder.a = "inapp";
            reader.billingManager.E(purchasesParamsBuilder.a(), new d2.h_2() {
                @Override
                public void a(List purchases) {
                    // check for when Product is Purchased anywhere
                    for (Purchase purchase : (List<Purchase>)purchases) {

                        // Only state 1 grants the product; purchases in any other state are
                        // skipped.
                        if (purchase.b() == 1) {
                            // Grant entitlement to the user.

                            ArrayList products = purchase.a();
                            // A purchase can cover several products, so every entry is compared
                            // with productId.
                            for (int i = 0; i < products.size(); i++) {
                                if (reader.productId.equals(products.get(i))) {
                                    reader.setAdsRemoved(true);
                                    reader.hideAdView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A lost connection is only logged, with no retry.
     */
    @Override
    public void b() {
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }
}
