/*
 * Runs when Google Play Billing finishes connecting for ReaderOne_Page_I. It requests details for
 * the screen's removeAdsSku and rebuilds the saved purchase state from the user's owned in-app
 * purchases. The screen provides billingManager, removeAdsSku, savePurchaseState and hideAdView.
 * OnePageProductListener stores the details reply in the screen's skuDetailsList, while the inner
 * PurchasesResponseListener checks ownership. Both queries are asynchronous, so their replies may
 * come back in either order.
 */
package app.billing2;

import android.util.Log;


import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.common.collect.ImmutableList;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderOne_Page_I;
import java.util.ArrayList;

import java.util.List;

public final class OnePageBillingSetupListener implements BillingClientStateListener {
    public final ReaderOne_Page_I screen;

    public OnePageBillingSetupListener(final ReaderOne_Page_I screen) {
        this.screen = screen;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logs the disconnect under the app_name string; the screen state is unchanged.
        Log.e(screen.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(final BillingResult result) {
        // Nothing runs unless the response code is OK.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // A client that is not ready skips only the details query; the owned-purchases query
            // below still runs.
            if (screen.billingManager.isReady()) {
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(screen.removeAdsSku);
                // The literal "inapp" is the value of BillingClient.ProductType.INAPP.
                productBuilder.setProductType("inapp");
                final QueryProductDetailsParams params = builder.setProductList(ImmutableList.of(productBuilder.build())).build();
                screen.billingManager.queryProductDetailsAsync(params, new OnePageProductListener(screen));
            }
            // false is saved first, so the state becomes true only if a matching owned purchase
            // turns up, and an empty list keeps it false.
            screen.savePurchaseState(false);

            // Restore the purchase state from the owned in-app purchases
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            screen.billingManager.queryPurchasesAsync(
                    queryBuilder.build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult purchasesResult, List list) {
                            for (Purchase purchase : (List<Purchase>) list) {
                                // Only purchases whose getPurchaseState() returns 1 are counted.
                                if (purchase.getPurchaseState() == 1) {
                                    List<String> items = purchase.getProducts();
                                    for (int i = 0; i < items.size(); i ++) {
                                        String sku = items.get(i);
                                        // For example, a purchased entry with products
                                        // [removeAdsSku] matches, which saves true and then hides
                                        // the ad view.
                                        if (screen.removeAdsSku.equals(sku)) {
                                            screen.savePurchaseState(true);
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
