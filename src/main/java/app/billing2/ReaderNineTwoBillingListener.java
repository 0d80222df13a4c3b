/*
 * Reacts to the billing connection for the ReaderNine_two screen. After a setup that ends OK, it
 * asks for the details of the in-app product activity.productId, which are handed to
 * ReaderNineListCallback. It also resets the ads-removed flag and queries the owned in-app
 * purchases. The callback marks ads as removed and hides them when an owned purchase includes that
 * product id. A disconnect writes an error log under the app name and nothing more.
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
import com.pririlin.MysticMindReader.ReaderNine_two;
import java.util.ArrayList;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Payment Code
 */
public final class ReaderNineTwoBillingListener implements BillingClientStateListener {
    public final ReaderNine_two activity;

    @Override
    public final void onBillingServiceDisconnected() {
        // The tag is read from the string resources through the activity, so the activity must
        // still be able to resolve resources when this runs.
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The details request is guarded by the ready check, but the flag reset and purchase
            // query that follow are not.
            if (activity.billingManager.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productParamsBuilder = QueryProductDetailsParams.Product.newBuilder();
                productParamsBuilder.setProductId(activity.productId);
                productParamsBuilder.setProductType("inapp");
                QueryProductDetailsParams params = paramsBuilder.setProductList(
                        ImmutableList.of(
                        productParamsBuilder.build())
                ).build();
                activity.billingManager.queryProductDetailsAsync(params, new ReaderNineListCallback(activity));
            }

            // The flag is cleared so that only a purchase still owned removes the ads. The
            // purchases query is sent even when isReady is false.
            activity.setAdsRemoved(false);

            // check for earlier in-app purchases
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            activity.billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
                    // Purchases not in the PURCHASED state, such as pending ones, are ignored. For
                    // example, a purchase listing [productId] runs setAdsRemoved(true) then
                    // hideAds once. If two owned purchases both list it, both calls run twice.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            List<String> products = purchase.getProducts();

                            for (int i = 0; i < products.size(); i++) {
                                if (activity.productId.equals(products.get(i))) {
                                    // ad free
                                    activity.setAdsRemoved(true);
                                    activity.hideAds();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public ReaderNineTwoBillingListener(ReaderNine_two activity) {
        super();
        this.activity = activity;
    }
}
