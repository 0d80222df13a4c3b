package app.billing2;

import android.util.Log;

import app.billing.BillingClientStateListener;
import app.billing.BillingFlowParams2;
import app.billing.PurchaseHistoryListener;
import app.billing.QueryPurchasesParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderSix_one;
import util.BillingParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection callback for ReaderSix_one. This screen uses billingManager instead of billingClient.
 */
public final class ReaderSixOneBillingListener implements BillingClientStateListener {
    public final ReaderSix_one activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // A non-zero code skips everything below, so the saved ad-free status is neither reset nor
        // refreshed.
        if (billingResult.a == 0) {
            boolean isReady = activity.billingManager.isReady();
            if (isReady) {
                BillingFlowParams2.BillingFlowBuilder billingFlowBuilder = new BillingFlowParams2.BillingFlowBuilder();
                BillingFlowParams2.ProductParams.ProductParamsBuilder productParamsBuilder = new BillingFlowParams2.ProductParams.ProductParamsBuilder();
                productParamsBuilder.productId = activity.productId;
                productParamsBuilder.productType = "inapp";
                BillingFlowParams2 params = BillingParams.build(
                        productParamsBuilder,
                        billingFlowBuilder,
                        billingFlowBuilder
                );
                // ReaderSixOneSkuListener writes the reply into activity.productDetailsList.
                activity.billingManager.queryProductDetails(params, new ReaderSixOneSkuListener(activity));
            }

            // reset the stored purchase state
            activity.setAdFreeStatus(false);

            // check for earlier in-app purchases
            QueryPurchasesParams.QueryPurchasesParamsBuilder queryBuilder = new QueryPurchasesParams.QueryPurchasesParamsBuilder();
            queryBuilder.productType = "inapp";
            activity.billingManager.queryPurchaseHistory(queryBuilder.build(), new PurchaseHistoryListener() {
                @Override
                public final void onPurchaseHistoryResponse(List purchases) {
                    // The list is cast without a check. A null list would throw in this loop.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
                            ArrayList<String> products = purchase.a();
                            // Every product id in the purchase is compared. Only an exact,
                            // case-sensitive match with productId enables ad-free mode.
                            for (int i = 0; i < products.size(); i++) {
                                if (activity.productId.equals(products.get(i))) {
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
