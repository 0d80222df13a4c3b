package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderOne_Page_II;

import java.util.ArrayList;
import java.util.List;

import util.ProductQueryHelper;

/**
 * Connection listener for ReaderOne_Page_II. Once billingResult.a is 0, it requests details for
 * the reader's product and works out the purchase flag again.
 */
public final class OnePageIIBillingListener implements d2.d_2 {
    public final ReaderOne_Page_II reader;

    public OnePageIIBillingListener(ReaderOne_Page_II reader) {
        this.reader = reader;
    }

    @Override
    public final void b() {
        // Only logs the disconnect. Nothing here reconnects, so later calls rely on the reader's
        // own handling.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void a(BillingResult billingResult) {
        // Any other value of billingResult.a skips both the product query and the flag update, so
        // the stored flag keeps its previous value.
        if (billingResult.a == 0) {
            // The product details query runs only when B() returns true; the purchase check below
            // runs either way.
            if (reader.billingManager.B()) {
                d2.j_2.a_2 paramsBuilder = new d2.j_2.a_2();
                d2.j_2.b_2.a_2 productBuilder = new d2.j_2.b_2.a_2();
                productBuilder.a = reader.productId;
                // Queries a single product of type "inapp" whose id is the reader's productId.
                productBuilder.b = "inapp";
                d2.j_2 build = ProductQueryHelper.build(productBuilder, paramsBuilder, paramsBuilder);
                reader.billingManager.D(build, new OnePageIIPurchasesListener(reader));
            }
            // The flag is cleared first and set again only if a matching entry is found. If the
            // list is empty or has no match, the flag stays FALSE.
            reader.setPurchaseStatus(Boolean.FALSE);
            d2.c_2 billingManager = reader.billingManager;
            d2.k_2.a_2 queryBuilder = new d2.k_2.a_2();
            queryBuilder.a = "inapp";
            billingManager.E(queryBuilder.a(), new d2.h_2() {
                @Override
                public final void a(List list) {
                    for (Purchase next : (List<Purchase>) list) {
                        // Only entries whose b() is 1 count; any other value leaves the flag as it
                        // is.
                        if (next.b() == 1) {
                            ArrayList products = next.a();
                            for (int i = 0; i < products.size(); i++) {
                                // One entry can hold several product ids, so each one is compared;
                                // a single match is enough.
                                if (reader.productId.equals(products.get(i))) {
                                    reader.setPurchaseStatus(Boolean.TRUE);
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
