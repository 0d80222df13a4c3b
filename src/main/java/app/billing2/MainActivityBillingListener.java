/*
 * Handles connection events of MainActivity's billingClient. A disconnect is only logged. After a
 * successful setup it may ask for details of the product named by removeAdsSku through
 * MainActivityProductListener. It then resets the saved purchased flag to FALSE and requests the
 * in-app purchases on record. That second callback restores TRUE and hides the ad view only for a
 * purchased entry listing activity.removeAdsSku.
 */
package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.pririlin.MysticMindReader.MainActivity;
import com.pririlin.MysticMindReader.R;
import java.util.ArrayList;

import java.util.List;

/**
 * Connection listener for MainActivity. Once the billing result is OK, it requests details for the
 * activity's product and works out the purchased flag again.
 */
public final class MainActivityBillingListener implements BillingClientStateListener {
    /**
     * Supplies billingClient, removeAdsSku, the saved flag and the ad view; every callback below
     * reads them through this reference.
     */
    public final MainActivity activity;

    public MainActivityBillingListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Only logs with the app name as tag; nothing reconnects here.
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Any other response code skips both steps, so the stored purchased flag is
        // left unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The details query depends on isReady() returning true, but the purchase check below does
            // not.
            if (activity.billingClient.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                // removeAdsSku is read here and again inside the purchases callback, so each read
                // uses whatever value the activity holds at that moment.
                productBuilder.setProductId(activity.removeAdsSku);
                productBuilder.setProductType(BillingClient.ProductType.INAPP);
                QueryProductDetailsParams params = paramsBuilder.setProductList(ImmutableList.of(productBuilder.build())).build();
                activity.billingClient.queryProductDetailsAsync(params, new MainActivityProductListener(activity));
            }
            // Reset before the asynchronous query, so the flag reads FALSE until the callback
            // finds a match, and stays FALSE when none does.
            activity.savePurchased(Boolean.FALSE);
            BillingClient billingManager = activity.billingClient;
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType(BillingClient.ProductType.INAPP);
            billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                    // The response code is not checked; an empty list simply leaves the flag at
                    // FALSE.
                    for (Purchase purchase : list) {
                        // Only purchased entries are considered.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            List<String> products = purchase.getProducts();
                            // Each equal entry calls savePurchased(TRUE) and hideAdView(), e.g.
                            // products ["x", removeAdsSku] gives one call of each.
                            for (int i = 0; i < products.size(); i++) {
                                if (activity.removeAdsSku.equals(products.get(i))) {
                                    activity.savePurchased(Boolean.TRUE);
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
