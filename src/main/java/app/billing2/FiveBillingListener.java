/*
 * Handles connection events of ReaderFive's billingClient. A disconnect is only logged; a setup
 * result of OK starts two asynchronous requests, one for details of the reader's single in-app
 * product, handed to ReaderFiveProductsCallback, and one for the in-app purchases on record. The
 * saved purchase state is reset to FALSE first. It turns back to TRUE, with the ad view hidden,
 * only inside the purchases callback, and only when a purchased entry names reader.productId.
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
import com.pririlin.MysticMindReader.ReaderFive;
import java.util.ArrayList;

import java.util.List;

public final class FiveBillingListener implements BillingClientStateListener {
    /**
     * Supplies billingClient, productId, the saved state and the ad view; both callbacks below
     * read them through this reference.
     */
    public final ReaderFive reader;

    public FiveBillingListener(ReaderFive reader) {
        this.reader = reader;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Only logs, using the app name as tag; nothing here reconnects or touches the saved
        // state.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Any other response code leaves the saved purchase state unchanged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The details query depends on isReady() returning true; the purchase check runs regardless.
            if (reader.billingClient.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(reader.productId);
                productBuilder.setProductType("inapp");
                QueryProductDetailsParams params = paramsBuilder.setProductList(ImmutableList.of(productBuilder.build())).build();
                reader.billingClient.queryProductDetailsAsync(params, new ReaderFiveProductsCallback(reader));
            }
            // Written before the asynchronous query returns, so the state reads FALSE until the
            // callback finds a match, and stays FALSE when none is found.
            reader.savePurchaseState(Boolean.FALSE);
            BillingClient billingManager = reader.billingClient;
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                    // The result code is not inspected; the loop walks whatever list arrives, and
                    // an empty list leaves the FALSE written above.
                    for (Purchase next : (List<Purchase>) list) {
                        // Only entries whose state is 1 (PURCHASED) count.
                        if (next.getPurchaseState() == 1) {
                            List<String> products = next.getProducts();
                            // Each matching id triggers both calls, e.g. products ["a", productId]
                            // gives one TRUE save and one hideAdView; another purchase naming
                            // productId repeats them.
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
