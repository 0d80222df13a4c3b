package app.billing2;

import android.util.Log;

import app.billing.BillingClientStateListener;
import app.billing.BillingFlowParams2;
import app.billing.PurchaseHistoryListener;
import app.billing.QueryPurchasesParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderSeven_Page_I;
import util.BillingParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection callback for ReaderSeven_Page_I. On success it requests details and restores the
 * ad-removed state from past purchases.
 */
public final class ReaderSevenPageIBillingListener implements BillingClientStateListener {
    public final ReaderSeven_Page_I activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Only a zero code runs the queries. Failure leaves the stored flag as it was.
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

                // ReaderSevenPageListCallback handles the details reply.
                activity.billingManager.queryProductDetails(params, new ReaderSevenPageListCallback(activity));
            }

            // The flag is saved as false before the history request, so only a current match sets
            // it to true. This part does not depend on isReady.
            activity.saveAdsRemoved(false);

            QueryPurchasesParams.QueryPurchasesParamsBuilder builder2 = new QueryPurchasesParams.QueryPurchasesParamsBuilder();
            builder2.productType = "inapp";
            QueryPurchasesParams queryPurchasesParams = builder2.build();

            // check for earlier in-app purchases
            activity.billingManager.queryPurchaseHistory(queryPurchasesParams, new PurchaseHistoryListener() {
                @Override
                public final void onPurchaseHistoryResponse(List purchases) {
                    // The list is cast without a check. A null list would throw here.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
                            ArrayList<String> products = purchase.a();
                            // Only an exact match between a product id and productId marks the
                            // screen ad-free.
                            for (int i = 0; i < products.size(); i++) {
                                if (activity.productId.equals(products.get(i))) {
                                    // ad free
                                    activity.saveAdsRemoved(true);
                                    activity.hideAdView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public ReaderSevenPageIBillingListener(ReaderSeven_Page_I activity) {
        super();
        this.activity = activity;
    }
}
