package app.billing2;

import android.util.Log;

import app.billing.BillingClientStateListener;
import app.billing.BillingFlowParams2;
import app.billing.PurchaseHistoryListener;
import app.billing.QueryPurchasesParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderEight_Page_IV;
import util.BillingParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection callback for ReaderEight_Page_IV. On success it fetches the details and rebuilds the
 * purchase state from history.
 */
public final class ReaderEightIVBillingListener implements BillingClientStateListener {
    public final ReaderEight_Page_IV activity;

    @Override
    public final void onBillingServiceDisconnected() {
        Log.e(activity.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Only code 0 continues. Any other result leaves the saved purchase state exactly as it
        // was.
        if (billingResult.a == 0) {
            if (activity.billingManager.isReady()) {
                BillingFlowParams2.BillingFlowBuilder billingFlowBuilder = new BillingFlowParams2.BillingFlowBuilder();
                BillingFlowParams2.ProductParams.ProductParamsBuilder productParamsBuilder = new BillingFlowParams2.ProductParams.ProductParamsBuilder();
                productParamsBuilder.productId = activity.productId;
                productParamsBuilder.productType = "inapp";
                BillingFlowParams2 params = BillingParams.build(
                        productParamsBuilder,
                        billingFlowBuilder,
                        billingFlowBuilder
                );
                // The details are delivered asynchronously to ReaderEightIVSkuListener.
                activity.billingManager.queryProductDetails(params, new ReaderEightIVSkuListener(activity));
            }

            // The state is saved as false first, and only a matching PURCHASED entry sets it back.
            // This history query is not guarded by isReady.
            activity.savePurchaseState(false);

            // check for earlier in-app purchases
            QueryPurchasesParams.QueryPurchasesParamsBuilder queryBuilder = new QueryPurchasesParams.QueryPurchasesParamsBuilder();
            queryBuilder.productType = "inapp";
            activity.billingManager.queryPurchaseHistory(queryBuilder.build(), new PurchaseHistoryListener() {
                @Override
                public final void onPurchaseHistoryResponse(List purchases) {
                    // The list is cast without a check. A null list would throw here.
                    for (Purchase purchase : (List<Purchase>) purchases) {
                        // IAP was already bought
                        if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
                            ArrayList<String> products = purchase.a();
                            // If a purchase lists the same id more than once, the state is saved
                            // and the ad hidden more than once, with the same outcome each time.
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

    public ReaderEightIVBillingListener(ReaderEight_Page_IV activity) {
        super();
        this.activity = activity;
    }
}
