package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.MainActivity;
import com.pririlin.MysticMindReader.R;

import java.util.ArrayList;
import java.util.List;

import util.ProductQueryHelper;

/**
 * Connection listener for MainActivity. Once billingResult.a is 0, it requests details for the
 * activity's product and works out the purchased flag again.
 */
public final class MainActivityBillingListener implements d2.d_2 {
    public final MainActivity activity;

    public MainActivityBillingListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void b() {
        // Only logs the disconnect. Nothing in this listener tries to reconnect.
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void a(BillingResult billingResult) {
        // Any other value of billingResult.a skips both steps, so the stored purchased flag is
        // left unchanged.
        if (billingResult.a == 0) {
            // The details query depends on B() returning true, but the purchase check below does
            // not.
            if (activity.billingManager.B()) {
                d2.j_2.a_2 paramsBuilder = new d2.j_2.a_2();
                d2.j_2.b_2.a_2 productBuilder = new d2.j_2.b_2.a_2();
                productBuilder.a = activity.productId;
                productBuilder.b = "inapp";
                d2.j_2 build = ProductQueryHelper.build(productBuilder, paramsBuilder, paramsBuilder);
                activity.billingManager.D(build, new MainActivityProductListener(activity));
            }
            // The flag is reset to FALSE before the query, so with no matching entry the activity
            // ends up not purchased.
            activity.setPurchased(Boolean.FALSE);
            d2.c_2 billingManager = activity.billingManager;
            d2.k_2.a_2 queryBuilder = new d2.k_2.a_2();
            queryBuilder.a = "inapp";
            billingManager.E(queryBuilder.a(), new d2.h_2() {
                @Override
                public final void a(List list) {
                    for (Purchase purchase : (List<Purchase>) list) {
                        // Only entries whose b() is 1 are considered.
                        if (purchase.b() == 1) {
                            ArrayList products = purchase.a();
                            for (int i = 0; i < products.size(); i++) {
                                // Each product id in the entry is compared, so a match anywhere in
                                // the list sets the flag and hides the ad.
                                if (activity.productId.equals(products.get(i))) {
                                    activity.setPurchased(Boolean.TRUE);
                                    activity.hideAdView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
