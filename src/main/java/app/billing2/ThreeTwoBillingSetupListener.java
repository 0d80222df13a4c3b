package app.billing2;

import android.util.Log;

import app.billing.BillingClientStateListener;
import app.billing.BillingFlowParams2;
import app.billing.PurchaseHistoryListener;
import app.billing.QueryPurchasesParams;
import util.BillingFlowBuilder;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderThreeTwo;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles billing setup for the screen. It uses removeAdsSku both for the details request and to
 * match owned "inapp" purchases.
 */
public final class ThreeTwoBillingSetupListener implements BillingClientStateListener {
    public final ReaderThreeTwo screen;

    public ThreeTwoBillingSetupListener(final ReaderThreeTwo screen) {
        this.screen = screen;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logs the disconnect. No reconnect is attempted here.
        Log.e(screen.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(final BillingResult result) {
        // Nothing runs unless result.a is 0.
        if (result.a == 0) {
            // Product details are requested only when the client is ready. The reset and purchase
            // query below run either way.
            if (screen.billingClient.isReady()) {
                BillingFlowParams2.BillingFlowParamsBuilder builder = new BillingFlowParams2.BillingFlowParamsBuilder();
                BillingFlowParams2.ProductParams.Builder productBuilder = new BillingFlowParams2.ProductParams.Builder();
                productBuilder.productId = screen.removeAdsSku;
                productBuilder.productType = "inapp";
                final BillingFlowParams2 params = BillingFlowBuilder.build(productBuilder, builder, builder);
                screen.billingClient.queryProductDetails(params, new ThreeTwoPurchasesListener(screen));
            }
            // Cleared before the asynchronous query, so the flag stays false when the list is
            // empty or nothing matches.
            screen.setPurchased(false);

            // Restore the purchase state from the owned in-app purchases
            QueryPurchasesParams.Builder queryBuilder = new QueryPurchasesParams.Builder();
            queryBuilder.a = "inapp";
            screen.billingClient.queryPurchases(
                    queryBuilder.build(),
                    new PurchaseHistoryListener() {
                        @Override
                        public void onPurchasesResponse(List list) {
                            for (Purchase purchase : (List<Purchase>) list) {
                                // Only purchases whose b() returns 1 are counted.
                                if (purchase.b() == 1) {
                                    ArrayList<String> items = purchase.a();
                                    for (int i = 0; i < items.size(); i ++) {
                                        String sku = items.get(i);
                                        // removeAdsSku is on the left, so a null sku does not
                                        // throw, but a null removeAdsSku would.
                                        if (screen.removeAdsSku.equals(sku)) {
                                            // Runs once for every matching item, so repeated ids
                                            // repeat the call.
                                            screen.setPurchased(true);
                                            screen.hideAdView();
                                        }
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }
}
