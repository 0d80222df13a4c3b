package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderFour_three;

import java.util.ArrayList;
import java.util.List;

import util.ProductQueryHelper;

/**
 * Connection listener for ReaderFour_three. Once billingResult.a is 0, it fetches product details
 * and works out the purchased flag again.
 */
public final class FourThreeBillingListener implements d2.d_2 {
    public final ReaderFour_three reader;

    public FourThreeBillingListener(ReaderFour_three reader) {
        this.reader = reader;
    }

    @Override
    public final void b() {
        // Only logs the disconnect. Nothing here retries the connection.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void a(BillingResult billingResult) {
        // Any other value of billingResult.a leaves the purchased flag as it was.
        if (billingResult.a == 0) {
            // Product details are requested only when B() returns true; the flag check always runs
            // after.
            if (reader.billingManager.B()) {
                d2.j_2.a_2 paramsBuilder = new d2.j_2.a_2();
                d2.j_2.b_2.a_2 productBuilder = new d2.j_2.b_2.a_2();
                productBuilder.a = reader.productId;
                productBuilder.b = "inapp";
                d2.j_2 build = ProductQueryHelper.build(productBuilder, paramsBuilder, paramsBuilder);
                reader.billingManager.D(build, new ReaderFourThreeProductsCallback(reader));
            }
            // The flag is reset to FALSE before the query, so it is set to TRUE only when a
            // matching entry is found.
            reader.setPurchased(Boolean.FALSE);
            d2.c_2 billingManager = reader.billingManager;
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
                                // One matching product id in an entry is enough to mark the
                                // purchase and hide the ad view.
                                if (reader.productId.equals(products.get(i))) {
                                    reader.setPurchased(Boolean.TRUE);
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
