/*
 * Reacts to the billing connection for the ReaderTwo_Page_III screen. On an OK setup, it queries
 * the details of the one in-app product activity.productId, passing the answer to
 * TwoPageIIIQueryListener. It then resets the saved purchase status and queries the owned in-app
 * purchases. Any owned purchase that lists the product saves the status as true and hides the ad
 * view. Losing the connection only produces an error log tagged with the app name.
 */
package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.common.collect.ImmutableList;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderTwo_Page_III;
import java.util.ArrayList;

import java.util.List;

public final class ReaderTwoIIIBillingListener implements BillingClientStateListener {
    public final ReaderTwo_Page_III activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The details query is guarded by billingClient.isReady(), while the reset and
            // purchase query below run for every OK setup.
            if (activity.billingClient.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productParamsBuilder = QueryProductDetailsParams.Product.newBuilder();
                productParamsBuilder.setProductId(activity.productId);
                productParamsBuilder.setProductType("inapp");
                // The one builder takes the product list and builds the query.
                QueryProductDetailsParams params = paramsBuilder.setProductList(ImmutableList.of(productParamsBuilder.build())).build();
                activity.billingClient.queryProductDetailsAsync(params, new TwoPageIIIQueryListener(activity));
            }

            // reset the stored purchase state
            activity.savePurchaseStatus(false);

            // check for earlier in-app purchases
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            // The flag was just set to false, so it stays false unless some owned purchase matches.
            // If no purchase is owned, the screen is treated as not bought.
            activity.billingClient.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult purchasesResult, List purchases) {
                    // Purchases in any state other than PURCHASED, such as pending, are ignored.
                    // For example, one purchased entry listing [productId] calls
                    // savePurchaseStatus(true) and hideAdView once, and a second matching entry
                    // would repeat both calls.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            List<String> products = purchase.getProducts();
                            for (int i = 0; i < products.size(); i++)
                                if (activity.productId.equals(products.get(i))) {
                                    // ad free
                                    activity.savePurchaseStatus(true);
                                    activity.hideAdView();
                                }
                        }
                    }
                }
            });
        }
    }

    public ReaderTwoIIIBillingListener(ReaderTwo_Page_III activity) {
        super();
        this.activity = activity;
    }
}
