/*
 * Runs when Google Play Billing finishes connecting for ReaderThreeTwo. It requests details for
 * the screen's removeAdsSku and rebuilds the purchased flag from the user's owned in-app
 * purchases. The screen provides billingClient, removeAdsSku, setPurchased and hideAdView. The
 * details reply is passed to ThreeTwoPurchasesListener, built with the same screen. Owned
 * purchases are scanned in the inner callback, and both queries are asynchronous, so their replies
 * may arrive in either order.
 */
package app.billing2;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.pririlin.MysticMindReader.R;
import com.pririlin.MysticMindReader.ReaderThreeTwo;

import java.util.ArrayList;
import java.util.List;

public final class ThreeTwoBillingSetupListener implements BillingClientStateListener {
    public final ReaderThreeTwo screen;

    public ThreeTwoBillingSetupListener(final ReaderThreeTwo screen) {
        this.screen = screen;
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logs the disconnect under the app_name string; the purchased flag and the ad view
        // are left alone.
        Log.e(screen.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public void onBillingSetupFinished(final BillingResult result) {
        // Nothing runs unless the response code is OK.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // A client that is not ready skips only the details query; the owned-purchases query
            // below still runs.
            if (screen.billingClient.isReady()) {
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(screen.removeAdsSku);
                productBuilder.setProductType(BillingClient.ProductType.INAPP);
                final QueryProductDetailsParams params = builder.setProductList(ImmutableList.of(productBuilder.build())).build();
                // The request names one product, and its reply is handled by
                // ThreeTwoPurchasesListener.
                screen.billingClient.queryProductDetailsAsync(params, new ThreeTwoPurchasesListener(screen));
            }
            // The flag is cleared before the query, so it ends true only if a matching owned
            // purchase is found; an empty list leaves it false.
            screen.setPurchased(false);

            // Restore the purchase state from the owned in-app purchases
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType(BillingClient.ProductType.INAPP);
            screen.billingClient.queryPurchasesAsync(
                    queryBuilder.build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            // Every owned purchase is scanned, and one purchase can list several
                            // product ids.
                            for (Purchase purchase : (List<Purchase>) list) {
                                // Only purchases whose getPurchaseState() returns 1 are counted.
                                if (purchase.getPurchaseState() == 1) {
                                    List<String> items = purchase.getProducts();
                                    for (int i = 0; i < items.size(); i ++) {
                                        String sku = items.get(i);
                                        // For example, a purchased entry with products
                                        // [removeAdsSku] matches, which sets the flag to true and
                                        // then hides the ad view.
                                        if (screen.removeAdsSku.equals(sku)) {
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
