/*
 * Reacts to the billing connection for the ReaderEight_Page_IV screen. When setup ends with an OK
 * code, it asks for the details of the one in-app product named by activity.productId and passes
 * the answer to ReaderEightIVSkuListener. It then writes the saved purchase flag as false and asks
 * for the owned in-app purchases. The purchase callback writes the flag back to true and hides the
 * ad view when an owned purchase lists that product. A disconnect is only logged, with the app
 * name as the tag.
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
import com.pririlin.MysticMindReader.ReaderEight_Page_IV;
import java.util.ArrayList;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class ReaderEightIVBillingListener implements BillingClientStateListener {
    public final ReaderEight_Page_IV activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Product details are requested only while billingManager reports ready. The purchase
            // query below runs whether or not this check passed.
            if (activity.billingManager.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productParamsBuilder = QueryProductDetailsParams.Product.newBuilder();
                productParamsBuilder.setProductId(activity.productId);
                productParamsBuilder.setProductType("inapp");
                QueryProductDetailsParams params = paramsBuilder.setProductList(
                        ImmutableList.of(productParamsBuilder.build())
                ).build();
                activity.billingManager.queryProductDetailsAsync(params, new ReaderEightIVSkuListener(activity));
            }

            // Writing false first means the stored state ends up true only when this query finds a
            // matching owned purchase, and a purchase the store no longer returns stops counting.
            activity.savePurchaseState(false);

            // check for earlier in-app purchases
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            activity.billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List purchases) {
                    // Pending or other non-PURCHASED entries are skipped. For example, a purchase
                    // with products ["a", productId] matches at index 1, saves true and hides the
                    // ad view. If the id were listed twice, both calls would run twice.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            List<String> products = purchase.getProducts();
                            for (int i = 0; i < products.size(); i++) {
                                if (activity.productId.equals(products.get(i))) {
                                    // ad free
                                    activity.savePurchaseState(true);
                                    activity.hideAdView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public ReaderEightIVBillingListener(ReaderEight_Page_IV activity) {
        super();
        this.activity = activity;
    }
}
