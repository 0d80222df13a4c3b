package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderThree_Result;

import java.util.ArrayList;
import java.util.List;

import util.ProductQueryHelper;

/**
 * Connection listener for ReaderThree_Result, which works through billingClientWrapper rather than
 * a field named billingManager.
 */
public final class ThreeResultBillingListener implements d2.d_2 {
    public final ReaderThree_Result reader;

    public ThreeResultBillingListener(ReaderThree_Result reader) {
        this.reader = reader;
    }

    @Override
    public final void b() {
        // Only logs the disconnect. No reconnect happens here.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void a(BillingResult billingResult) {
        // Any other value of billingResult.a leaves the saved purchase state unchanged.
        if (billingResult.a == 0) {
            // Product details are requested only when B() returns true; the saved state is still
            // checked again below.
            if (reader.billingClientWrapper.B()) {
                d2.j_2.a_2 paramsBuilder = new d2.j_2.a_2();
                d2.j_2.b_2.a_2 productBuilder = new d2.j_2.b_2.a_2();
                productBuilder.a = reader.productId;
                productBuilder.b = "inapp";
                d2.j_2 build = ProductQueryHelper.build(productBuilder, paramsBuilder, paramsBuilder);
                reader.billingClientWrapper.D(build, new ThreeResultPurchasesListener(reader));
            }
            // The state is saved as FALSE first, so it becomes TRUE only when a matching entry is
            // found.
            reader.savePurchaseState(Boolean.FALSE);
            d2.c_2 billingManager = reader.billingClientWrapper;
            d2.k_2.a_2 queryBuilder = new d2.k_2.a_2();
            queryBuilder.a = "inapp";
            billingManager.E(queryBuilder.a(), new d2.h_2() {
                @Override
                public final void a(List list) {
                    for (Purchase next : (List<Purchase>) list) {
                        // Only entries whose b() is 1 are considered.
                        if (next.b() == 1) {
                            ArrayList products = next.a();
                            for (int i = 0; i < products.size(); i++) {
                                // A single matching product id in an entry is enough to save TRUE
                                // and hide the ad view.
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
