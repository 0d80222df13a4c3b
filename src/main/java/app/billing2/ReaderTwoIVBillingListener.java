/*
 * Reacts to the billing connection for the ReaderTwo_Page_IV screen. After a setup that ends OK,
 * it asks for the details of the in-app product activity.productId, which ReaderTwoIVSkuListener
 * stores in skuDetailsList. It then resets the saved purchase state and asks for the owned in-app
 * purchases. A matching owned purchase saves true and hides the ad view. A disconnect is only
 * logged, using the app name as the tag.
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
import com.pririlin.MysticMindReader.ReaderTwo_Page_IV;
import java.util.ArrayList;

import java.util.List;

// In App Purchase Code
// Ad Remover Code
public final class ReaderTwoIVBillingListener implements BillingClientStateListener {
    public final ReaderTwo_Page_IV activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Product details are requested only while billingClient reports ready.
            if (activity.billingClient.isReady()) {
                final QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productParamsBuilder = QueryProductDetailsParams.Product.newBuilder();
                productParamsBuilder.setProductId(activity.productId);
                productParamsBuilder.setProductType("inapp");
                QueryProductDetailsParams params = paramsBuilder.setProductList(ImmutableList.of(productParamsBuilder.build())).build();
                activity.billingClient.queryProductDetailsAsync(params, new ReaderTwoIVSkuListener(activity));
            }

            // The state is reset to false before the query, so a purchase the store no longer reports
            // leaves the ads showing. The query is not gated by isReady.
            activity.savePurchaseState(false);

            // check for earlier in-app purchases
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            // The answer arrives later through the callback below. Until then, the screen keeps
            // the false state just saved.
            activity.billingClient.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult purchasesResult, List purchases) {
                    // Only PURCHASED entries are checked. For example, products ["x", productId]
                    // match at index 1, save true and hide the ad view. An empty list, or one with
                    // only pending entries, leaves the state false.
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

    public ReaderTwoIVBillingListener(ReaderTwo_Page_IV activity) {
        super();
        this.activity = activity;
    }
}
