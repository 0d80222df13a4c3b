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
import com.pririlin.MysticMindReader.ReaderFour_Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles billing setup for the screen. It requests product details for the screen's product id,
 * then resets the purchase flag and restores it from owned "inapp" purchases.
 */
public final class FourBillingSetupListener implements BillingClientStateListener {
    public final ReaderFour_Result screen;

    public FourBillingSetupListener(final ReaderFour_Result screen) {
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
            // Product details are requested only when the manager is ready. The reset and purchase
            // query below run either way.
            if (screen.billingManager.isReady()) {
                BillingFlowParams2.BillingFlowParamsBuilder builder = new BillingFlowParams2.BillingFlowParamsBuilder();
                BillingFlowParams2.ProductParams.Builder productBuilder = new BillingFlowParams2.ProductParams.Builder();
                productBuilder.productId = screen.productId;
                productBuilder.productType = "inapp";
                final BillingFlowParams2 params = BillingFlowBuilder.build(productBuilder, builder, builder);
                screen.billingManager.queryProductDetails(params, new FourProductListener(screen));
            }
            // Cleared before the asynchronous query, so the flag stays false when the list is
            // empty or nothing matches.
            screen.setPurchased(false);

            // Restore the purchase state from the owned in-app purchases
            QueryPurchasesParams.Builder queryBuilder = new QueryPurchasesParams.Builder();
            queryBuilder.a = "inapp";
            screen.billingManager.queryPurchases(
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
                                        // productId is on the left, so a null sku does not throw,
                                        // but a null productId would.
                                        if (screen.productId.equals(sku)) {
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
