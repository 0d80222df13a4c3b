package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderFive;

import java.util.ArrayList;
import java.util.List;

import util.ProductQueryHelper;

/**
 * Connection listener for ReaderFive, which works through billingClient. It runs the same product
 * query and purchase check as the other readers.
 */
public final class FiveBillingListener implements d2.d_2 {
    public final ReaderFive reader;

    public FiveBillingListener(ReaderFive reader) {
        this.reader = reader;
    }

    @Override
    public final void b() {
        // Only logs the disconnect. No reconnect is made here.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void a(BillingResult billingResult) {
        // Any other value of billingResult.a leaves the saved purchase state unchanged.
        if (billingResult.a == 0) {
            // The details query depends on B() returning true; the purchase check runs regardless.
            if (reader.billingClient.B()) {
                d2.j_2.a_2 paramsBuilder = new d2.j_2.a_2();
                d2.j_2.b_2.a_2 productBuilder = new d2.j_2.b_2.a_2();
                productBuilder.a = reader.productId;
                productBuilder.b = "inapp";
                d2.j_2 build = ProductQueryHelper.build(productBuilder, paramsBuilder, paramsBuilder);
                reader.billingClient.D(build, new ReaderFiveProductsCallback(reader));
            }
            // The state is saved as FALSE first, so it stays FALSE when no entry matches.
            reader.savePurchaseState(Boolean.FALSE);
            d2.c_2 billingManager = reader.billingClient;
            d2.k_2.a_2 queryBuilder = new d2.k_2.a_2();
            queryBuilder.a = "inapp";
            billingManager.E(queryBuilder.a(), new d2.h_2() {
                @Override
                public final void a(List list) {
                    for (Purchase next : (List<Purchase>) list) {
                        // Only entries whose b() is 1 count.
                        if (next.b() == 1) {
                            ArrayList products = next.a();
                            for (int i = 0; i < products.size(); i++) {
                                // Any matching product id in an entry saves TRUE and hides the ad
                                // view.
                                if (reader.productId.equals(products.get(i))) {
                                    reader.savePurchaseState(Boolean.TRUE);
                                    reader.hideAdView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
