/*
 * Reacts to the billing connection for the ReaderSix_one screen, using activity.removeAdsSku as
 * the one in-app product. When setup finishes OK, it queries that product's details, which
 * ReaderSixOneSkuListener stores in productDetailsList. It then sets the ad-free status to false
 * and queries the owned in-app purchases. The callback switches ad-free on and hides the ad view
 * when an owned purchase lists removeAdsSku. A disconnect is only logged, tagged with the app
 * name.
 */
package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderSix_one;
import java.util.ArrayList;

import java.util.List;

public final class ReaderSixOneBillingListener implements BillingClientStateListener {
    public final ReaderSix_one activity;

    @Override
    public final void onBillingServiceDisconnected() {
        // The log tag comes from the app_name string resource, looked up through the activity.
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The details query is sent only while billingManager is ready. The status reset and
            // purchase query run even if the check fails.
            if (activity.billingManager.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productParamsBuilder = QueryProductDetailsParams.Product.newBuilder();
                productParamsBuilder.setProductId(activity.removeAdsSku);
                productParamsBuilder.setProductType("inapp");
                QueryProductDetailsParams params = paramsBuilder.setProductList(ImmutableList.of(productParamsBuilder.build())).build();
                activity.billingManager.queryProductDetailsAsync(params, new ReaderSixOneSkuListener(activity));
            }

            // reset the stored purchase state
            activity.setAdFreeStatus(false);

            // check for earlier in-app purchases
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            // The purchase results arrive asynchronously. Until they do, the ad-free status stays
            // at the false value just written.
            activity.billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult purchasesResult, List<Purchase> purchases) {
                    // Only entries in the PURCHASED state reach the product comparison. For
                    // example, a pending purchase of removeAdsSku is skipped and ads stay on. A
                    // purchased entry listing it runs setAdFreeStatus(true) and hideAdView.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            List<String> products = purchase.getProducts();
                            // Every product id in the purchase is compared. Only an exact,
                            // case-sensitive match with removeAdsSku enables ad-free mode.
                            for (int i = 0; i < products.size(); i++) {
                                if (activity.removeAdsSku.equals(products.get(i))) {
                                    // ad free
                                    activity.setAdFreeStatus(true);
                                    activity.hideAdView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public ReaderSixOneBillingListener(ReaderSix_one activity) {
        super();
        this.activity = activity;
    }
}
