/*
 * Handles connection events for ReaderThree_Result through the client held in
 * reader.billingClientWrapper. A disconnect is only logged. A successful setup may request details
 * for reader.productId, delivered to ThreeResultPurchasesListener, which keeps them on the reader
 * when the response is OK. It then saves a FALSE purchase state and requests in-app purchases.
 * Only that callback saves TRUE and hides the ad view, for a purchased entry naming productId.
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
import com.pririlin.MysticMindReader.ReaderThree_Result;

import java.util.ArrayList;
import java.util.List;

public final class ThreeResultBillingListener implements BillingClientStateListener {
    /**
     * Supplies the client, productId, the saved state and the ad view to both callbacks.
     */
    public final ReaderThree_Result reader;

    public ThreeResultBillingListener(ReaderThree_Result reader) {
        this.reader = reader;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Logging is all that happens; the saved state stays as it was.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Any other response code leaves the saved purchase state unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Product details are requested only when isReady() returns true; the saved state is still
            // checked again below.
            if (reader.billingClientWrapper.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(reader.productId);
                productBuilder.setProductType(BillingClient.ProductType.INAPP);
                QueryProductDetailsParams params = paramsBuilder.setProductList(ImmutableList.of(productBuilder.build())).build();
                reader.billingClientWrapper.queryProductDetailsAsync(params, new ThreeResultPurchasesListener(reader));
            }
            // Saved before the asynchronous query, so the state reads FALSE until the callback
            // finds a match.
            reader.savePurchaseState(Boolean.FALSE);
            BillingClient billingManager = reader.billingClientWrapper;
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType(BillingClient.ProductType.INAPP);
            billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                    // The result code is not checked; an empty list leaves the FALSE state in
                    // place.
                    for (Purchase next : (List<Purchase>) list) {
                        // 1 is Purchase.PurchaseState.PURCHASED; pending entries are skipped even
                        // if they name productId.
                        if (next.getPurchaseState() == 1) {
                            List<String> products = next.getProducts();
                            // Each position equal to productId repeats the save and hideAdView(),
                            // e.g. ["a", productId] gives one call of each.
                            for (int i = 0; i < products.size(); i++) {
                                if (reader.productId.equals(products.get(i))) {
                                    reader.savePurchaseState(Boolean.TRUE);
                                    reader.hideAdView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
