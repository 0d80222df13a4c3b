package app.billing2;

import android.util.Log;

import app.billing.BillingClientStateListener;
import app.billing.BillingFlowParams2;
import app.billing.PurchaseHistoryListener;
import app.billing.QueryPurchasesParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderFour;
import util.BillingParams;

import java.util.ArrayList;
import java.util.List;

// In-App Purchase Code
public final class ReaderFourBillingListener implements BillingClientStateListener {
    /**
     * Connection callback for ReaderFour. On success it looks up the product and checks past
     * purchases to decide whether ads are shown.
     */
    public final ReaderFour activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Any code other than 0 skips both queries and keeps the current purchased flag.
        if (billingResult.a == 0) {
            boolean isReady = activity.billingClient.isReady();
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
                // ReaderFourListCallback receives the product details.
                activity.billingClient.queryProductDetails(params, new ReaderFourListCallback(activity));
            }

            // The flag starts as false. Only a PURCHASED history entry naming productId sets it to
            // true again.
            activity.setPurchased(false);
            // check for earlier in-app purchases
            QueryPurchasesParams.QueryPurchasesParamsBuilder queryBuilder = new QueryPurchasesParams.QueryPurchasesParamsBuilder();
            queryBuilder.productType = "inapp";
            activity.billingClient.queryPurchaseHistory(queryBuilder.build(), new PurchaseHistoryListener() {
                @Override
                public final void onPurchaseHistoryResponse(List purchases) {
                    // The list is cast without a check. A null list would throw in this loop.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
                            ArrayList<String> products = purchase.a();
                            // Each product id is compared by exact equality with
                            // activity.productId.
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
