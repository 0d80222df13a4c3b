package app.billing2;

import android.util.Log;

import app.billing.BillingClientStateListener;
import app.billing.BillingFlowParams2;
import app.billing.PurchaseHistoryListener;
import app.billing.QueryPurchasesParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderTwo_Page_IV;
import util.BillingParams;

import java.util.ArrayList;
import java.util.List;

// In App Purchase Code
// Ad Remover Code
public final class ReaderTwoIVBillingListener implements BillingClientStateListener {
    /**
     * Connection callback for ReaderTwo_Page_IV, which removes ads once the product has been
     * bought.
     */
    public final ReaderTwo_Page_IV activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Any code other than 0 skips everything, so the saved purchase state is not cleared.
        if (billingResult.a == 0) {
            boolean isReady = activity.billingClient.isReady();
            if (isReady) {
                final BillingFlowParams2.BillingFlowBuilder billingFlowBuilder = new BillingFlowParams2.BillingFlowBuilder();
                BillingFlowParams2.ProductParams.ProductParamsBuilder productParamsBuilder = new BillingFlowParams2.ProductParams.ProductParamsBuilder();
                productParamsBuilder.productId = activity.productId;
                productParamsBuilder.productType = "inapp";
                BillingFlowParams2 params = BillingParams.build(
                        productParamsBuilder,
                        billingFlowBuilder,
                        billingFlowBuilder
                );
                // ReaderTwoIVSkuListener stores the reply in activity.skuDetailsList.
                activity.billingClient.queryProductDetails(params, new ReaderTwoIVSkuListener(activity));
            }

            // The state is reset to false before the query, so a purchase missing from history
            // leaves the ads showing. The query is not gated by isReady.
            activity.savePurchaseState(false);

            // check for earlier in-app purchases
            QueryPurchasesParams.QueryPurchasesParamsBuilder queryBuilder = new QueryPurchasesParams.QueryPurchasesParamsBuilder();
            queryBuilder.productType = "inapp";
            activity.billingClient.queryPurchaseHistory(queryBuilder.build(), new PurchaseHistoryListener() {
                @Override
                public final void onPurchaseHistoryResponse(List purchases) {
                    // The list is cast without a check. A null list would throw here.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
                            ArrayList<String> products = purchase.a();
                            // Every id is checked. Duplicate matches repeat the same save and
                            // hide, which has no further effect.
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
