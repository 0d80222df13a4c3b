package app.billing2;

import android.util.Log;

import app.billing.BillingClientStateListener;
import app.billing.BillingFlowParams2;
import app.billing.PurchaseHistoryListener;
import app.billing.QueryPurchasesParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderThreeFour;
import util.BillingParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection callback for ReaderThreeFour. On success it queries the product details and restores
 * the ad-free state from purchase history.
 */
public final class ReaderThreeFourBillingListener implements BillingClientStateListener {
    public final ReaderThreeFour activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Only code 0 leads to queries and a reset of the flag. Any other code leaves the stored
        // state unchanged.
        if (billingResult.a == 0) {
            if (activity.billingClient.isReady()) {
                BillingFlowParams2.BillingFlowBuilder billingFlowBuilder = new BillingFlowParams2.BillingFlowBuilder();
                BillingFlowParams2.ProductParams.ProductParamsBuilder productParamsBuilder = new BillingFlowParams2.ProductParams.ProductParamsBuilder();
                productParamsBuilder.productId = activity.productId;
                productParamsBuilder.productType = "inapp";
                BillingFlowParams2 params = BillingParams.build(
                        productParamsBuilder,
                        billingFlowBuilder,
                        billingFlowBuilder
                );
                // The result is stored in activity.products by ReaderThreeFourSkuListener.
                activity.billingClient.queryProductDetails(params, new ReaderThreeFourSkuListener(activity));
            }

            // The flag is cleared before the history query so that only a purchase still listed
            // can turn it back on. The history query runs even when isReady is false.
            activity.setPurchased(false);

            // check for earlier in-app purchases
            QueryPurchasesParams.QueryPurchasesParamsBuilder queryBuilder = new QueryPurchasesParams.QueryPurchasesParamsBuilder();
            queryBuilder.productType = "inapp";
            activity.billingClient.queryPurchaseHistory(queryBuilder.build(), new PurchaseHistoryListener() {
                @Override
                public final void onPurchaseHistoryResponse(List purchases) {
                    // The list is cast without a check. If it were null, the loop would throw.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
                            ArrayList<String> products = purchase.a();
                            // Each matching id sets the flag and hides the ads again. Setting and
                            // hiding more than once has the same result.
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

    public ReaderThreeFourBillingListener(ReaderThreeFour activity) {
        super();
        this.activity = activity;
    }
}
