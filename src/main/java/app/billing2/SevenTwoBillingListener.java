package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderSeven_two;

import java.util.ArrayList;
import java.util.List;

import util.ProductQueryHelper;

/**
 * Connection listener for ReaderSeven_two. Once billingResult.a is 0, it requests product details
 * and works out the remove-ads flag again.
 */
public final class SevenTwoBillingListener implements d2.d_2 {
    public final ReaderSeven_two reader;

    public SevenTwoBillingListener(ReaderSeven_two reader) {
        this.reader = reader;
    }

    @Override
    public final void b() {
        // Only logs the disconnect. No retry is made here.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void a(BillingResult billingResult) {
        // Any other value of billingResult.a leaves the saved remove-ads flag as it was.
        if (billingResult.a == 0) {
            // Product details are fetched only when B() returns true; the flag check below always
            // runs.
            if (reader.billingManager.B()) {
                d2.j_2.a_2 paramsBuilder = new d2.j_2.a_2();
                d2.j_2.b_2.a_2 productBuilder = new d2.j_2.b_2.a_2();
                productBuilder.a = reader.productId;
                productBuilder.b = "inapp";
                d2.j_2 build = ProductQueryHelper.build(productBuilder, paramsBuilder, paramsBuilder);
                reader.billingManager.D(build, new SevenTwoPurchasesListener(reader));
            }
            // The flag is saved as FALSE first, so it stays FALSE unless a matching entry with b()
            // equal to 1 arrives.
            reader.saveRemoveAdsFlag(Boolean.FALSE);
            d2.c_2 billingManager = reader.billingManager;
            d2.k_2.a_2 queryBuilder = new d2.k_2.a_2();
            queryBuilder.a = "inapp";
            billingManager.E(queryBuilder.a(), new d2.h_2() {
                @Override
                public final void a(List list) {
                    for (Purchase next : (List<Purchase>) list) {
                        // Only entries whose b() is 1 may set the flag.
                        if (next.b() == 1) {
                            ArrayList products = next.a();
                            for (int i = 0; i < products.size(); i++) {
                                // Any one of the entry's product ids matching productId is enough
                                // to save TRUE and hide the ads.
                                if (reader.productId.equals(products.get(i))) {
                                    reader.saveRemoveAdsFlag(Boolean.TRUE);
                                    reader.hideAds();
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
