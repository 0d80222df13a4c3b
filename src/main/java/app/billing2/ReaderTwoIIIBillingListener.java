package app.billing2;

import android.util.Log;

import app.billing.BillingClientStateListener;
import app.billing.BillingFlowParams2;
import app.billing.PurchaseHistoryListener;
import app.billing.QueryPurchasesParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderTwo_Page_III;
import util.BillingParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection callback for the ReaderTwo_Page_III screen. When setup succeeds it looks up the
 * product's details and rechecks whether that product has already been bought.
 */
public final class ReaderTwoIIIBillingListener implements BillingClientStateListener {
    public final ReaderTwo_Page_III activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Response code 0 is a successful setup. For any other code nothing is queried, and the
        // stored purchase flag keeps whatever value it had before.
        if (billingResult.a == 0) {
            if (activity.billingClient.isReady()) {
                BillingFlowParams2.BillingFlowBuilder billingFlowBuilder = new BillingFlowParams2.BillingFlowBuilder();
                BillingFlowParams2.ProductParams.ProductParamsBuilder productParamsBuilder = new BillingFlowParams2.ProductParams.ProductParamsBuilder();
                productParamsBuilder.productId = activity.productId;
                productParamsBuilder.productType = "inapp";
                // The same builder instance goes in as both the second and the third argument.
                BillingFlowParams2 params = BillingParams.build(
                        productParamsBuilder,
                        billingFlowBuilder,
                        billingFlowBuilder
                );
                // The details arrive asynchronously in TwoPageIIIQueryListener, which keeps them
                // on the activity.
                activity.billingClient.queryProductDetails(params, new TwoPageIIIQueryListener(activity));
            }

            // reset the stored purchase state
            activity.savePurchaseStatus(false);

            // check for earlier in-app purchases
            QueryPurchasesParams.QueryPurchasesParamsBuilder queryBuilder = new QueryPurchasesParams.QueryPurchasesParamsBuilder();
            queryBuilder.productType = "inapp";
            // The flag was just set to false, so it stays false unless some history entry matches.
            // If the history is empty, the screen is treated as not bought.
            activity.billingClient.queryPurchaseHistory(queryBuilder.build(), new PurchaseHistoryListener() {
                @Override
                public final void onPurchaseHistoryResponse(List purchases) {
                    // The raw list is cast without a check. A null list would throw here.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
                            ArrayList<String> products = purchase.a();
                            // Every product id in the purchase is checked. A purchase holding the
                            // id more than once sets the flag and hides the ad again for each
                            // match, which changes nothing.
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
