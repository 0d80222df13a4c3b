/*
 * Handles connection events of ReaderFour_three's billingManager client. A disconnect is only
 * logged. On a successful setup it may request details of the reader's in-app product, answered
 * through ReaderFourThreeProductsCallback. It then clears the purchased flag and asks for the
 * in-app purchases on record. Only the callback of that second request can set the flag back to
 * TRUE and hide the ad view, and only when a purchased entry lists reader.productId.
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
import com.pririlin.MysticMindReader.ReaderFour_three;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection listener for ReaderFour_three. Once the response code is OK, it fetches product details
 * and works out the purchased flag again.
 */
public final class FourThreeBillingListener implements BillingClientStateListener {
    /**
     * Source of billingManager, productId, the purchased flag and the ad view for every callback
     * in this class.
     */
    public final ReaderFour_three reader;

    public FourThreeBillingListener(ReaderFour_three reader) {
        this.reader = reader;
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Logging is the only reaction; the flag and the client are left as they are.
        Log.e(reader.getString(R.string.app_name), "onBillingServiceDisconnected");
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Any other response code leaves the purchased flag as it was.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Product details are requested only when isReady() returns true; the flag check always runs
            // after.
            if (reader.billingManager.isReady()) {
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId(reader.productId);
                // BillingClient.ProductType.INAPP is the same "inapp" value passed to the purchase
                // query below, so both requests cover one-time products.
                productBuilder.setProductType(BillingClient.ProductType.INAPP);
                QueryProductDetailsParams params = paramsBuilder.setProductList(ImmutableList.of(productBuilder.build())).build();
                reader.billingManager.queryProductDetailsAsync(params, new ReaderFourThreeProductsCallback(reader));
            }
            // Cleared ahead of the asynchronous purchase query, so readers of the flag see FALSE
            // until the callback runs, and keep seeing FALSE if nothing matches.
            reader.setPurchased(Boolean.FALSE);
            BillingClient billingManager = reader.billingManager;
            QueryPurchasesParams.Builder queryBuilder = QueryPurchasesParams.newBuilder();
            queryBuilder.setProductType(BillingClient.ProductType.INAPP);
            billingManager.queryPurchasesAsync(queryBuilder.build(), new PurchasesResponseListener() {
                @Override
                public final void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                    // The response code is not checked; an empty list leaves the flag at the FALSE
                    // set above.
                    for (Purchase next : (List<Purchase>) list) {
                        // 1 is Purchase.PurchaseState.PURCHASED; pending or unspecified entries
                        // are skipped even when they name productId.
                        if (next.getPurchaseState() == 1) {
                            List<String> products = next.getProducts();
                            // Every position equal to reader.productId repeats setPurchased(TRUE)
                            // and hideAdView(); for products [productId] that is one call each,
                            // and for an empty products list it is none.
                            for (int i = 0; i < products.size(); i++) {
                                if (reader.productId.equals(products.get(i))) {
                                    reader.setPurchased(Boolean.TRUE);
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
