/*
 * Handles connection events of ReaderTen's billingManager client. A disconnect is only logged.
 * When setup succeeds it may query details for the product named by removeAdsSku, answered through
 * TenPurchasesListener, which stores them on the reader. It then sets the ad-free state to FALSE
 * and queries the in-app purchases on record. That query's callback sets the state to TRUE and
 * hides the ad view for a purchased entry naming removeAdsSku.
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
import com.pririlin.MysticMindReader.ReaderTen;
import java.util.ArrayList;

import java.util.List;

/**
 * Connection listener for ReaderTen. Once the response code is OK, it fetches product details and
 * works out the ad-free state again.
 */
public final class TenBillingListener implements BillingClientStateListener {
    /**
     * Source of billingManager, removeAdsSku and the ad-free state used by both callbacks.
     */
    public final ReaderTen reader;

    public TenBillingListener(ReaderTen reader) {
        this.reader = reader;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Only logs; the ad-free state is not touched.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Any other response code skips both steps, so the ad-free state is left as it
        // is.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The details query needs isReady() to return true; the purchase check does not.
            if (reader.billingManager.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(reader.removeAdsSku);
                // "inapp" is the library's one-time product type, the same value as
                // BillingClient.ProductType.INAPP.
                productBuilder.setProductType("inapp");
                QueryProductDetailsParams params = paramsBuilder.setProductList(ImmutableList.of(productBuilder.build())).build();
                reader.billingManager.queryProductDetailsAsync(params, new TenPurchasesListener(reader));
            }
            // Written before the asynchronous purchase query, so the state reads FALSE until its
            // callback sees a match, and stays FALSE without one.
            reader.setAdFreeState(Boolean.FALSE);
            BillingClient billingManager = reader.billingManager;
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType("inapp");
            billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List list) {
                    // The result code is ignored; whatever list arrives is walked, and an empty
                    // one changes nothing.
                    for (Purchase next : (List<Purchase>) list) {
                        // Only entries in state 1 (purchased) count toward the ad-free state.
                        if (next.getPurchaseState() == 1) {
                            List products = next.getProducts();
                            // Each position equal to removeAdsSku repeats both calls; products
                            // [removeAdsSku] gives one setAdFreeState(TRUE) and one hideAdView().
                            for (int i = 0; i < products.size(); i++) {
                                if (reader.removeAdsSku.equals(products.get(i))) {
                                    reader.setAdFreeState(Boolean.TRUE);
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
