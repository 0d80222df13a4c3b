package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderTen;

import java.util.ArrayList;
import java.util.List;

import util.ProductQueryHelper;

/**
 * Connection listener for ReaderTen. Once billingResult.a is 0, it fetches product details and
 * works out the ad-free state again.
 */
public final class TenBillingListener implements d2.d_2 {
    public final ReaderTen reader;

    public TenBillingListener(ReaderTen reader) {
        this.reader = reader;
    }

    @Override
    public final void b() {
        // Only logs the disconnect. Nothing here reconnects.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void a(BillingResult billingResult) {
        // Any other value of billingResult.a skips both steps, so the ad-free state is left as it
        // is.
        if (billingResult.a == 0) {
            // The details query needs B() to return true; the purchase check does not.
            if (reader.billingManager.B()) {
                d2.j_2.a_2 paramsBuilder = new d2.j_2.a_2();
                d2.j_2.b_2.a_2 productBuilder = new d2.j_2.b_2.a_2();
                productBuilder.a = reader.productId;
                productBuilder.b = "inapp";
                d2.j_2 build = ProductQueryHelper.build(productBuilder, paramsBuilder, paramsBuilder);
                reader.billingManager.D(build, new TenPurchasesListener(reader));
            }
            // The state is reset to FALSE before the query, so it stays FALSE when no entry
            // matches.
            reader.setAdFreeState(Boolean.FALSE);
            d2.c_2 billingManager = reader.billingManager;
            d2.k_2.a_2 queryBuilder = new d2.k_2.a_2();
            queryBuilder.a = "inapp";
            billingManager.E(queryBuilder.a(), new d2.h_2() {
                @Override
                public final void a(List list) {
                    for (Purchase next : (List<Purchase>) list) {
                        // Only entries whose b() is 1 count toward the ad-free state.
                        if (next.b() == 1) {
                            ArrayList products = next.a();
                            for (int i = 0; i < products.size(); i++) {
                                // Each product id in the entry is checked; a match sets the
                                // ad-free state and hides the ad view.
                                if (reader.productId.equals(products.get(i))) {
                                    reader.setAdFreeState(Boolean.TRUE);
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
