/*
 * Reacts to the billing connection for the ReaderFour screen. Once setup finishes with an OK code,
 * it queries the details of the single in-app product activity.productId, with the answer going to
 * ReaderFourListCallback. It then resets the purchased flag through setPurchased(false) and
 * queries the owned in-app purchases. When an owned purchase names that product, the callback
 * calls setPurchased(true) and hideAds. A lost connection only produces an error log tagged with
 * the app name, and nothing in this class reconnects.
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
import com.pririlin.MysticMindReader.ReaderFour;

import java.util.ArrayList;
import java.util.List;

// In-App Purchase Code
public final class ReaderFourBillingListener implements BillingClientStateListener {
    public final ReaderFour activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The details query is sent only while billingClient reports ready. The reset and the
            // purchase query below are outside this check.
            if (activity.billingClient.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productParamsBuilder = QueryProductDetailsParams.Product.newBuilder();
                productParamsBuilder.setProductId(activity.productId);
                productParamsBuilder.setProductType(BillingClient.ProductType.INAPP);
                QueryProductDetailsParams params = paramsBuilder.setProductList(
                        ImmutableList.of(productParamsBuilder.build())
                ).build();
                activity.billingClient.queryProductDetailsAsync(params, new ReaderFourListCallback(activity));
            }

            // Clearing the flag before the asynchronous query means a purchase that has been
            // refunded or is no longer returned leaves the screen in its not-purchased state.
            activity.setPurchased(false);
            // check for earlier in-app purchases
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType(BillingClient.ProductType.INAPP);
            activity.billingClient.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                    // Only entries in the PURCHASED state are checked, and each of their product
                    // ids is compared. For example, products ["x", productId] match on the second
                    // pass. An empty purchase list leaves the flag false.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            List<String> products = purchase.getProducts();
                            for (int i = 0; i < products.size(); i++)
                                if (activity.productId.equals(products.get(i))) {
                                    // ad free
                                    activity.setPurchased(true);
                                    activity.hideAds();
                                }
                        }
                    }
                }
            });
        }
    }

    public ReaderFourBillingListener(ReaderFour activity) {
        super();
        this.activity = activity;
    }
}
