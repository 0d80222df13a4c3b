/*
 * Reacts to the billing connection for the ReaderSeven_Page_I screen. With an OK setup result, it
 * queries the details of the one in-app product activity.productId, and the answer goes to
 * ReaderSevenPageListCallback. It then saves the ads-removed flag as false and queries the owned
 * in-app purchases. A match in the purchase callback saves the flag as true and hides the ad view.
 * A disconnect only writes an error log tagged with the app name.
 */
package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderSeven_Page_I;
import java.util.ArrayList;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class ReaderSevenPageIBillingListener implements BillingClientStateListener {
    public final ReaderSeven_Page_I activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only the details request depends on the ready check; the saved flag and purchase
            // query below run after any OK setup.
            if (activity.billingManager.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productParamsBuilder = QueryProductDetailsParams.Product.newBuilder();
                productParamsBuilder.setProductId(activity.productId);
                productParamsBuilder.setProductType("inapp");
                QueryProductDetailsParams params = paramsBuilder.setProductList(
                        ImmutableList.of(
                        productParamsBuilder.build())
                ).build();

                activity.billingManager.queryProductDetailsAsync(params, new ReaderSevenPageListCallback(activity));
            }

            // The false value is stored before the query so that only an owned purchase found in
            // this round can set it back to true.
            activity.saveAdsRemoved(false);

            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            QueryPurchasesParams queryPurchasesParams = queryBuilder.build();

            // check for earlier in-app purchases
            activity.billingManager.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
                    // Each PURCHASED entry has its product ids compared with activity.productId.
                    // For example, products ["other"] leave the flag false, while ["other",
                    // productId] save true and hide the ad view. An empty purchase list changes
                    // nothing after the reset above.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            List<String> products = purchase.getProducts();
                            for (int i = 0; i < products.size(); i++) {
                                if (activity.productId.equals(products.get(i))) {
                                    // ad free
                                    activity.saveAdsRemoved(true);
                                    activity.hideAdView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public ReaderSevenPageIBillingListener(ReaderSeven_Page_I activity) {
        super();
        this.activity = activity;
    }
}
