package app.billing2;

import android.util.Log;

import app.billing.BillingClientStateListener;
import app.billing.BillingFlowParams2;
import app.billing.PurchaseHistoryListener;
import app.billing.QueryPurchasesParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderNine_two;
import util.BillingParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment Code
 */
public final class ReaderNineTwoBillingListener implements BillingClientStateListener {
    /**
     * Connection callback for ReaderNine_two, working through billingManager.
     */
    public final ReaderNine_two activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // With a non-zero code no query runs, and the adsRemoved flag keeps its current value.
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
                // ReaderNineListCallback receives the product details asynchronously.
                activity.billingManager.queryProductDetails(params, new ReaderNineListCallback(activity));
            }

            // The flag is cleared so that only a purchase still in history removes the ads. The
            // history query is sent even when isReady is false.
            activity.setAdsRemoved(false);

            // check for earlier in-app purchases
            QueryPurchasesParams.QueryPurchasesParamsBuilder queryBuilder = new QueryPurchasesParams.QueryPurchasesParamsBuilder();
            queryBuilder.productType = "inapp";
            activity.billingManager.queryPurchaseHistory(queryBuilder.build(), new PurchaseHistoryListener() {
                @Override
                public final void onPurchaseHistoryResponse(List purchases) {
                    // The list is cast without a check. If it were null, the loop would throw.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
                            ArrayList<String> products = purchase.a();

                            // Repeated matches just save true and hide the ads again. Once or
                            // several times ends in the same state.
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
