/*
 * Reacts to the billing connection for the ReaderThreeFour screen, whose one in-app product is
 * activity.itemId. After an OK setup, it asks for that product's details, resets the saved
 * purchase state to false and queries the owned in-app purchases. When an owned purchase lists
 * itemId, the callback saves the state as true and hides the ad view. A disconnect only writes an
 * error log under the app name.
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
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderThreeFour;

import java.util.ArrayList;
import java.util.List;

public final class ReaderThreeFourBillingListener implements BillingClientStateListener {
    public final ReaderThreeFour activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only the details query waits on the ready check; the lines from the reset onward run
            // for any OK setup result.
            if (activity.billingManager.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productParamsBuilder = QueryProductDetailsParams.Product.newBuilder();
                productParamsBuilder.setProductId(activity.itemId);
                productParamsBuilder.setProductType(BillingClient.ProductType.INAPP);
                QueryProductDetailsParams params = paramsBuilder.setProductList(
                        ImmutableList.of(productParamsBuilder.build())
                ).build();
                // The result is stored in activity.productDetailsList by ReaderThreeFourSkuListener.
                activity.billingManager.queryProductDetailsAsync(params, new ReaderThreeFourSkuListener(activity));
            }

            // Resetting before the query means the saved state reflects only this query's answer.
            // A purchase the store stops returning leaves the state false and the ads visible.
            activity.savePurchaseState(false);

            // check for earlier in-app purchases
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType(BillingClient.ProductType.INAPP);
            activity.billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                    // Each PURCHASED entry has every product id checked against itemId. For
                    // example, products [itemId] save true and hide the ad view, while a pending
                    // entry, or an empty list, leaves the state false.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            List<String> products = purchase.getProducts();
                            for (int i = 0; i < products.size(); i++)
                                if (activity.itemId.equals(products.get(i))) {
                                    // ad free
                                    activity.savePurchaseState(true);
                                    activity.hideAdView();
                                }
                        }
                    }
                }
            });
        }
    }

    public ReaderThreeFourBillingListener(ReaderThreeFour activity) {
        super();
        this.activity = activity;
    }
}
